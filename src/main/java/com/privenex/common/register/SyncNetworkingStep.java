package com.privenex.common.register;

/**
 * Lets the thread that starts a RegisterNetworkConnect request wait until the request's own thread
 * has its answer.
 */
public class SyncNetworkingStep
{
	private boolean m_bDone = false;

	public synchronized void waitTurn()
	{
		while( !m_bDone )
		{
			try
			{
				wait();
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	synchronized void endTurn()
	{
		m_bDone = true;
		notifyAll();
	}
}
