// Part of the replacement cloud plug-in (see CloudPluginService): the service's sign-in page that an
// OAuth login opens. It checks the id and password against the service's accounts, and answers the
// file manager's login request with the account and a new session token, or refuses it.
package com.privenex.filemanager.webstorage.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.parcel.WSMessage.DataName;
import com.privenex.filemanager.webstorage.parcel.WSMessage.Response;

import java.io.File;
import java.util.Properties;
import java.util.UUID;

public class CloudSignInActivity extends Activity {
	private EditText m_etId;
	private EditText m_etPassword;
	private boolean m_bAnswered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		m_etId = new EditText(this);
		m_etId.setTag("id");
		m_etPassword = new EditText(this);
		m_etPassword.setTag("password");
		m_etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button ok = new Button(this);
		ok.setTag("ok");
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signIn();
			}
		});
		layout.addView(m_etId);
		layout.addView(m_etPassword);
		layout.addView(ok);
		setContentView(layout);
		setTitle(getIntent().getStringExtra(DataName.WS_NAME));
	}

	private void signIn() {
		File root = CloudPluginService.serviceRoot(this, getIntent().getStringExtra(DataName.WS_NAME));
		String id = m_etId.getText().toString();
		String password = CloudPluginService.load(new File(root, "accounts.properties")).getProperty(id);
		Intent r = CloudPluginService.reply(getIntent(), Response.UNAUTHORIZED);
		r.putExtra(DataName.LOGINID, "");
		if (id.length() > 0 && password != null && password.equals(m_etPassword.getText().toString())) {
			File tokenFile = new File(root, "tokens.properties");
			Properties tokens = CloudPluginService.load(tokenFile);
			tokens.setProperty(id, UUID.randomUUID().toString());
			CloudPluginService.store(tokens, tokenFile);
			new File(root, id).mkdirs();
			r.putExtra(DataName.RESPONSE, Response.SUCCESS);
			r.putExtra(DataName.LOGINID, id + WSDefine.ACCOUNT_KEY_TOKEN + id);
			r.putExtra(DataName.AUTHTOKEN1, id);
			r.putExtra(DataName.AUTHTOKEN2, tokens.getProperty(id));
		}
		answer(r);
	}

	private void answer(Intent r) {
		m_bAnswered = true;
		sendBroadcast(r, CloudPluginService.PERMISSION);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Leaving the page without signing in ends the login as failed.
		if (!m_bAnswered)
			sendBroadcast(CloudPluginService.reply(getIntent(), Response.FAILURE), CloudPluginService.PERMISSION);
		super.onDestroy();
	}
}
