/*
 * Fills the Videos tab. onCreateView ties the list to an adapter over videoList, then LoadVideos
 * reads the feed on a new thread and passes the result to the UI thread. There videoList's
 * contents are replaced and the adapter is notified. Any exception in ReadFeed leaves the result
 * null, which becomes an error toast over an untouched list. A row click opens a dialog with three
 * buttons: start the YouTube player or a browser, open a share chooser, or toggle the title in
 * DataBaseHandler.
 */
package com.veltetor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.veltetor.app.adapters.PlayItListsAdapter;
import com.veltetor.app.helpers.DataBaseHandler;
import com.veltetor.app.models.PlayItMainModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Lists the videos of the YouTube Data API feed, read on a worker thread from the URL in the
 * "feed_url" setting (R.string.feed_url when unset). A tap offers Watch, Share and Play later,
 * which saves the video in DataBaseHandler, or removes it when it is saved already.
 */
public class PlayItVideosFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * The adapter holds this same list object, so it is changed in place with clear and addAll
	 * rather than replaced. In the shown code it is only read or changed on the UI thread.
	 */
	ArrayList<PlayItMainModel> videoList = new ArrayList<PlayItMainModel>();
	ListView pi_videos_fragment_ListView;
	DataBaseHandler dataBaseHandler;
	PlayItListsAdapter allListCustomAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.play_it_videos_fragment,
				container, false);
		pi_videos_fragment_ListView = (ListView) rootView
				.findViewById(R.id.pi_videos_fragment_ListView);
		pi_videos_fragment_ListView.setOnItemClickListener(this);
		dataBaseHandler = new DataBaseHandler(getSherlockActivity());
		allListCustomAdapter = new PlayItListsAdapter(getActivity(),
				R.layout.play_it_videos_fragment, videoList);
		pi_videos_fragment_ListView.setAdapter(allListCustomAdapter);
		// Loading starts only after the adapter is set, so the result posted back always finds
		// allListCustomAdapter in place.
		LoadVideos();
		return rootView;
	}

	private void LoadVideos() {
		// The activity and the feed URL are taken here on the UI thread. The worker thread then
		// works only with these finals and calls no fragment methods itself.
		final Activity activity = getSherlockActivity();
		// A "feed_url" preference overrides the resource default, which lets the tests point the
		// tab at a local server.
		final String feedUrl = PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("feed_url", getString(R.string.feed_url));
		new Thread(new Runnable() {
			public void run() {
				// read stays null on any failure, such as a network error, an empty body,
				// malformed JSON or a missing field. The UI step takes null as its signal to show
				// an error.
				List<PlayItMainModel> read = null;
				try {
					read = ReadFeed(feedUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final so the inner Runnable can capture it.
				final List<PlayItMainModel> videos = read;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// On failure the earlier rows are kept, not cleared.
						if (videos == null) {
							Toast.makeText(activity, activity.getString(R.string.feed_error),
									Toast.LENGTH_LONG).show();
							return;
						}
						// Clearing and refilling inside one UI-thread runnable means the adapter
						// never draws a half-filled list.
						videoList.clear();
						videoList.addAll(videos);
						allListCustomAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/** Takes each item's id, snippet.title and snippet.thumbnails.default.url. */
	private static List<PlayItMainModel> ReadFeed(String feedUrl) throws Exception {
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole
		// stream as one token. On an empty stream next() throws instead.
		InputStream in = new URL(feedUrl).openStream();
		String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// The body must be an object with an "items" array, and every item needs an id and
		// snippet.title plus snippet.thumbnails.default.url; otherwise the whole read throws. For
		// example, an item with id "abc", title "T" and default url "u" becomes
		// PlayItMainModel("T", "abc", "u").
		JSONArray items = new JSONObject(json).getJSONArray("items");
		List<PlayItMainModel> videos = new ArrayList<PlayItMainModel>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
			videos.add(new PlayItMainModel(snippet.getString("title"),
					items.getJSONObject(i).getString("id"), snippet.getJSONObject("thumbnails")
							.getJSONObject("default").getString("url")));
		}
		return videos;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Titles are saved as the row shows them, the text after Html.fromHtml.
		TextView pili_vdo_name = (TextView) view.findViewById(R.id.pili_vdo_name);
		// position indexes videoList directly, which lines up because the adapter shows this very
		// list in order.
		ShowDialog(pili_vdo_name.getText().toString(), videoList.get(position));
	}

	private void ShowDialog(final String vdoName, final PlayItMainModel video) {
		final String vdoLink = video.getT_link();
		AlertDialog.Builder db = new AlertDialog.Builder(getSherlockActivity());
		db.setTitle(vdoName);
		db.setPositiveButton("Watch", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// If no activity handles the standalone player intent, a toast explains this
					// and the watch URL is opened with ACTION_VIEW instead.
					startActivity(YouTubeStandalonePlayer.createVideoIntent(
							getSherlockActivity(), "YOUR_YOUTUBE_API_KEY", vdoLink));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getSherlockActivity(), getString(R.string.no_youtube_app),
							Toast.LENGTH_LONG).show();
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.youtube.com/watch?v=" + vdoLink)));
				}
			}
		});
		db.setNeutralButton("Share", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The "message/rfc822" type aims the chooser at mail apps. The text carries both
				// the watch URL and the store link PlayItMainActivity.marketURL.
				Intent shareVideo = new Intent(Intent.ACTION_SEND).setType("message/rfc822")
						.putExtra(Intent.EXTRA_SUBJECT, "PlayIt")
						.putExtra(Intent.EXTRA_TEXT, "Hi, watch this video here http://www.youtube.com/watch?v="
								+ vdoLink + ", shared from " + PlayItMainActivity.marketURL);
				try {
					// The chooser is titled with the video name; when nothing can take it, the
					// no_email_client toast shows.
					startActivity(Intent.createChooser(shareVideo, vdoName));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getSherlockActivity(), getString(R.string.no_email_client),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		db.setNegativeButton("Play later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Play later is a toggle keyed on the title. saved decides between delete and add,
				// and is reused to pick the toast so the message matches the action taken.
				boolean saved = dataBaseHandler.checkIfExist(vdoName);
				if (saved) {
					dataBaseHandler.deleteVideo(vdoName);
				} else {
					// vdoName is stored rather than video.getT_title(), so a later checkIfExist on
					// the same displayed text finds the row.
					dataBaseHandler.addVideo(new PlayItMainModel(vdoName, vdoLink,
							video.getT_img_src()));
				}
				Toast.makeText(getSherlockActivity(), getString(saved ? R.string.removed_list
						: R.string.added_list), Toast.LENGTH_LONG).show();
				// The rows pick their play-later icon again.
				allListCustomAdapter.notifyDataSetChanged();
			}
		});
		db.show();
	}
}
