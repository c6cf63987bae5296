/*
 * Lists quick-reply entries fetched over HTTP. onCreate binds an empty list to the adapter and
 * starts a QuickReplyLoadThread with a QuickReplyHandler. fetchQuickReplies does the GET and the
 * JSON parsing for that thread. The back handler returns RESULT_OK with an empty "result" extra to
 * the caller.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.ui.adapter.QuickReplyAdapter;
import com.zaltetro.ui.model.QuickReply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示快捷回复条目的内容列表
 */
public class QuickReplyActivity extends Activity {

	private static final String TAG = QuickReplyActivity.class.getSimpleName();

	ListView listView;

	QuickReplyAdapter adapter;

	List quickReplies;

	public void startLoading() {
		QuickReplyHandler handler = new QuickReplyHandler(this);
		QuickReplyLoadThread thread = new QuickReplyLoadThread(
				QuickReplyActivity.this, handler);
		thread.start();
	}

	/**
	 * Called from the load thread; it returns the fetched replies, or null when the request or its
	 * JSON fails, and the handler adds them to the adapter's list on the UI thread.
	 */
	public List fetchQuickReplies() {
		// The URL comes from AccountStore under "quickReplyUrl", and the built-in address is used
		// when that key is absent.
		HttpGet httpGet = new HttpGet(AccountStore.getInstance(this).getString("quickReplyUrl",
				"http://service.example/admin/index.php/quickReply/json?appkey=YOUR_APP_KEY"));
		// A new client is made for each call, and its connection manager is shut down in finally,
		// on success and on every error path.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(httpGet);
			// Any status other than 200 is printed and fails the load.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity());
				System.out.println(result);
				try {
					List replies = new ArrayList();
					// Expects a top-level JSON array of objects with the string keys sentece and
					// create_time. getString throws JSONException when a key is missing, so one
					// bad entry makes the method return null.
					JSONArray jsonArray = new JSONArray(result);
					// A parse error partway through fails the whole load.
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObject = jsonArray.getJSONObject(i);

						String sentece = jsonObject.getString("sentece");
						String create_time = jsonObject
								.getString("create_time");

						System.out.println("sentece:" + sentece);

						QuickReply quickReply = new QuickReply(sentece,
								create_time);
						replies.add(quickReply);

					}
					// A body of two objects yields two QuickReply items in array order, and an
					// empty array yields an empty list rather than null.
					return replies;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				System.out.println("Error Response: "
						+ response.getStatusLine().toString());
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		// Reached after a non-200 status, a JSON error or a network exception, so callers must
		// treat null as failure.
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_reply);

		listView = (ListView) findViewById(R.id.quick_reply_listView);

		quickReplies = new ArrayList();
		adapter = new QuickReplyAdapter(this, quickReplies);
		listView.setAdapter(adapter);

		startLoading();
	}

	public void quick_reply_back(View v) {
		Intent intent = new Intent();
		// The "result" extra is present but empty when the user leaves this way.
		intent.putExtra("result", "");
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
