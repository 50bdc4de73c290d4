package com.privenex.polarisoffice4.text.manager;

import com.privenex.polarisoffice4.text.control.EditCtrl;

import java.util.ArrayList;

/**
 * Undo/redo history of the text editor. Each edit is a command (block, offset, text, insert or
 * delete) in block-relative offsets; one undo step is a group of commands. Typed characters join
 * the last group until a word ends, setOneWord() closes the group, and edits between
 * setOneAction(true) and setOneAction(false) form one group. At most SIZE_EDIT_LIMIT steps are
 * kept.
 */
public class CommandManager implements TEConstant.Size
{
	private static class Command
	{
		int		m_nBlock;
		int		m_nOffset;
		String	m_strText;
		boolean	m_bDelete;

		Command(int nBlock, String strText, int nOffset, boolean bDelete)
		{
			m_nBlock = nBlock;
			m_strText = strText;
			m_nOffset = nOffset;
			m_bDelete = bDelete;
		}
	}

	private EditCtrl							m_EditCtrl		= null;
	private ArrayList<ArrayList<Command>>		m_UndoList		= new ArrayList<ArrayList<Command>>();
	private ArrayList<ArrayList<Command>>		m_RedoList		= new ArrayList<ArrayList<Command>>();
	private ArrayList<Command>					m_Action		= null;		// group open by setOneAction(true)
	private boolean								m_bNewWord		= true;		// next command starts a new group

	public CommandManager(EditCtrl editCtrl)
	{
		m_EditCtrl = editCtrl;
	}

	public synchronized void clearCommand()
	{
		m_UndoList.clear();
		m_RedoList.clear();
		m_Action = null;
		m_bNewWord = true;
	}

	public synchronized void addCommand(int nBlock, String strText, int nOffset, int nLen, boolean bDelete)
	{
		if (strText == null || nLen <= 0)
			return;
		if (strText.length() > nLen)
			strText = strText.substring(0, nLen);

		m_RedoList.clear();
		Command cmd = new Command(nBlock, strText, nOffset, bDelete);

		if (m_Action != null)
		{
			m_Action.add(cmd);
			return;
		}

		if (!m_bNewWord && !m_UndoList.isEmpty() && joinWord(m_UndoList.get(m_UndoList.size() - 1), cmd))
		{
			m_bNewWord = Character.isWhitespace(strText.charAt(strText.length() - 1));
			return;
		}

		ArrayList<Command> group = new ArrayList<Command>();
		group.add(cmd);
		pushUndo(group);
		// A word ends at a space or a line break; the next character starts a new step.
		m_bNewWord = Character.isWhitespace(strText.charAt(strText.length() - 1));
	}

	/**
	 * A same-length overwrite (count == before) of text that the last insert put there changes
	 * that insert's text, so undo removes what now stands there.
	 */
	public synchronized void replaceCommand(int nBlock, String strText, int nOffset, int nLen, boolean bDelete)
	{
		ArrayList<Command> group = m_Action != null ? m_Action : (m_UndoList.isEmpty() ? null : m_UndoList.get(m_UndoList.size() - 1));
		if (group == null || group.isEmpty())
			return;

		Command last = group.get(group.size() - 1);
		int nRel = nOffset - last.m_nOffset;
		if (last.m_bDelete == bDelete && last.m_nBlock == nBlock && nRel >= 0 && nRel + nLen <= last.m_strText.length())
		{
			last.m_strText = last.m_strText.substring(0, nRel) + strText.substring(0, nLen) + last.m_strText.substring(nRel + nLen);
		}
	}

	public synchronized void setOneWord()
	{
		m_bNewWord = true;
	}

	public synchronized void setOneAction(boolean bOneAction)
	{
		if (bOneAction)
		{
			m_Action = new ArrayList<Command>();
		}
		else if (m_Action != null)
		{
			if (!m_Action.isEmpty())
				pushUndo(m_Action);
			m_Action = null;
			m_bNewWord = true;
		}
	}

	public synchronized boolean hasMoreUndo()
	{
		return !m_UndoList.isEmpty();
	}

	public synchronized boolean hasMoreRedo()
	{
		return !m_RedoList.isEmpty();
	}

	/**
	 * Reverts the last step in the buffer; returns the document offset for the caret, or -1.
	 */
	public synchronized int undo()
	{
		if (m_UndoList.isEmpty())
			return -1;

		ArrayList<Command> group = m_UndoList.remove(m_UndoList.size() - 1);
		int nPos = -1;
		for (int i = group.size() - 1; i >= 0; i--)
			nPos = apply(group.get(i), true);

		m_RedoList.add(group);
		m_bNewWord = true;
		return nPos;
	}

	/**
	 * Applies the last undone step again; returns the document offset for the caret, or -1.
	 */
	public synchronized int redo()
	{
		if (m_RedoList.isEmpty())
			return -1;

		ArrayList<Command> group = m_RedoList.remove(m_RedoList.size() - 1);
		int nPos = -1;
		for (Command cmd : group)
			nPos = apply(cmd, false);

		m_UndoList.add(group);
		m_bNewWord = true;
		return nPos;
	}

	private int apply(Command cmd, boolean bUndo)
	{
		int nEnd = cmd.m_nOffset;
		// undo of a delete and redo of an insert put the text back
		if (cmd.m_bDelete == bUndo)
		{
			m_EditCtrl.insertSubBuffer(cmd.m_nBlock, cmd.m_nOffset, cmd.m_strText);
			nEnd += cmd.m_strText.length();
		}
		else
		{
			m_EditCtrl.deleteSubBuffer(cmd.m_nBlock, cmd.m_nOffset, cmd.m_nOffset + cmd.m_strText.length());
		}
		return (cmd.m_nBlock - 1) * 3000 + nEnd;
	}

	private boolean joinWord(ArrayList<Command> group, Command cmd)
	{
		if (group.size() != 1)
			return false;

		Command last = group.get(0);
		if (last.m_bDelete != cmd.m_bDelete || last.m_nBlock != cmd.m_nBlock)
			return false;

		if (!cmd.m_bDelete && cmd.m_nOffset == last.m_nOffset + last.m_strText.length())
		{
			last.m_strText += cmd.m_strText;
			return true;
		}
		if (cmd.m_bDelete && cmd.m_nOffset + cmd.m_strText.length() == last.m_nOffset)
		{
			// backspace: the removed text grows to the left
			last.m_strText = cmd.m_strText + last.m_strText;
			last.m_nOffset = cmd.m_nOffset;
			return true;
		}
		if (cmd.m_bDelete && cmd.m_nOffset == last.m_nOffset)
		{
			// forward delete
			last.m_strText += cmd.m_strText;
			return true;
		}
		return false;
	}

	private void pushUndo(ArrayList<Command> group)
	{
		m_UndoList.add(group);
		while (m_UndoList.size() > SIZE_EDIT_LIMIT)
			m_UndoList.remove(0);
	}
}
