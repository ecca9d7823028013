/*
 * Shows the videos stored through DataBaseHandler as a list. Tapping a row opens a dialog to
 * watch, share or remove that video. onCreateView wires the views and builds the adapter over
 * videoList. onResume and setUserVisibleHint compare the stored row count with videoList's size
 * and call RefreshDatabase only when they differ. RefreshDatabase reloads the rows on a worker
 * thread, refills videoList on the UI thread, scrolls back to the given position and shows or
 * hides the empty-state button.
 */
package com.veltetor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.veltetor.app.adapters.PlayItListsAdapter;
import com.veltetor.app.helpers.DataBaseHandler;
import com.veltetor.app.models.PlayItMainModel;

import java.util.ArrayList;
import java.util.List;

public class PlayItVideosLaterFragment extends SherlockFragment implements
		AdapterView.OnItemClickListener {
	/**
	 * Backing list shared with allListCustomAdapter; its size is what onResume, setUserVisibleHint
	 * and RefreshDatabase compare with the stored row count to decide whether a reload is needed.
	 */
	ArrayList<PlayItMainModel> videoList = new ArrayList<PlayItMainModel>();
	ListView pi_videos_later_fragment_ListView;
	Animation fade_in, fade_out;
	DataBaseHandler dataBaseHandler;
	/**
	 * Empty-state button, shown with a fade-in when no videos are stored and hidden when some are.
	 */
	Button pi_videos_later_no_item;
	PlayItListsAdapter allListCustomAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.play_it_videos_later_fragment, container, false);
		// Needed for onCreateOptionsMenu to be called, so the plus menu appears for this fragment.
		setHasOptionsMenu(true);
		fade_in = AnimationUtils.loadAnimation(getSherlockActivity(),
				android.R.anim.fade_in);
		fade_out = AnimationUtils.loadAnimation(getSherlockActivity(),
				android.R.anim.fade_out);
		pi_videos_later_no_item = (Button) rootView
				.findViewById(R.id.pi_videos_later_no_item);
		pi_videos_later_fragment_ListView = (ListView) rootView
				.findViewById(R.id.pi_videos_later_fragment_ListView);
		pi_videos_later_fragment_ListView.setOnItemClickListener(this);
		dataBaseHandler = new DataBaseHandler(
				getSherlockActivity());
		// Built once over the shared videoList; RefreshDatabase attaches it to the ListView
		// later, so the list stays without an adapter until the first refresh runs.
		allListCustomAdapter = new PlayItListsAdapter(
				getActivity(), R.layout.play_it_videos_fragment, videoList);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.plus_menu, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menu_item_add_plus_one:
			// After starting PlayItPlusOne the call still falls through to super, so the method
			// always returns super's result, for this item as for any other.
			startActivity(new Intent(getSherlockActivity(), PlayItPlusOne.class));
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The empty state is set from the stored count alone: zero rows shows the button with a
		// fade-in, whatever videoList holds.
		if (dataBaseHandler.getAllInfos().size() == 0) {

			pi_videos_later_no_item.setVisibility(View.VISIBLE);
			pi_videos_later_no_item.startAnimation(fade_in);
		} else {

			// Hides only a visible button, so the fade-out runs once rather than on every resume
			// with stored rows.
			if (pi_videos_later_no_item.getVisibility() == View.VISIBLE) {
				pi_videos_later_no_item.setVisibility(View.GONE);
				pi_videos_later_no_item.startAnimation(fade_out);
			}
		}
		// Reloads only when the counts differ, so returning with the same number of rows keeps the
		// list as it is; the last visible position is passed so the reload scrolls back near where
		// the user was.
		if (dataBaseHandler.getAllInfos().size() != videoList.size()) {
			RefreshDatabase(pi_videos_later_fragment_ListView
					.getLastVisiblePosition());
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before onCreateView has set dataBaseHandler and the ListView, so it
		// refreshes only once the fragment has resumed; until then onResume does the refresh.
		if (isVisibleToUser && isResumed()) {
			if (dataBaseHandler.getAllInfos().size() != videoList.size()) {
				RefreshDatabase(pi_videos_later_fragment_ListView
						.getLastVisiblePosition());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The name TextView's tag holds the video link set in getView.
		TextView pili_vdo_name = (TextView) view
				.findViewById(R.id.pili_vdo_name);
		// Title and link are read from the tapped row's views rather than from videoList; the
		// position is kept so a removal can scroll back to it.
		ShowDialog(getSherlockActivity(), pili_vdo_name.getText().toString(),
				pili_vdo_name.getTag().toString(), position);
	}

	private void ShowDialog(Context mContext, final String vdoName,
			final String vdoLink, final int currentListItem) {
		AlertDialog.Builder db = new AlertDialog.Builder(mContext);
		db.setTitle(vdoName);

		// Watch first tries the YouTube standalone player; if no activity handles that intent, a
		// toast is shown and the browser opens the watch URL, with the link appended after v=, so
		// the link is used as a video id.
		db.setPositiveButton("Watch", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = YouTubeStandalonePlayer.createVideoIntent(
							getSherlockActivity(),
							"YOUR_YOUTUBE_API_KEY", vdoLink);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getSherlockActivity(),
							getString(R.string.no_youtube_app), Toast.LENGTH_LONG)
							.show();
					// start web
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("http://www.youtube.com/watch?v=" + vdoLink));
					startActivity(browserIntent);
					e.printStackTrace();
				}
			}
		});

		db.setNeutralButton("Share", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent shareVideo = new Intent(android.content.Intent.ACTION_SEND);
				// The message/rfc822 type steers the chooser toward email apps; the chooser is
				// titled with the video name.
				shareVideo.setType("message/rfc822");
				shareVideo.putExtra(Intent.EXTRA_SUBJECT, "PlayIt");
				shareVideo.putExtra(Intent.EXTRA_TEXT, "Hi, watch this video here http://www.youtube.com/watch?v="
						+ vdoLink + ", shared from " + PlayItMainActivity.marketURL);

				try {
					getSherlockActivity().startActivity(Intent.createChooser(shareVideo, vdoName));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(getSherlockActivity(),
							getString(R.string.no_email_client), Toast.LENGTH_LONG).show();
				}
			}
		});

		db.setNegativeButton("Remove", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletion is keyed by the row's displayed title and happens only if a record with
				// that title exists; RefreshDatabase then sees one row fewer than videoList holds
				// and reloads, scrolling to the tapped position.
				if (dataBaseHandler.checkIfExist(vdoName)) {
					dataBaseHandler.deleteVideo(vdoName);
					Toast.makeText(getSherlockActivity(),
							getString(R.string.removed_list),
							Toast.LENGTH_LONG).show();
					RefreshDatabase(currentListItem);
				}
			}
		});
		db.show();
	}

	/**
	 * Does nothing when the stored count already equals videoList's size, so callers may call it
	 * without checking first; list_position goes to setSelection once the rows are loaded.
	 */
	public void RefreshDatabase(final int list_position) {
		if (dataBaseHandler.getAllInfos().size() != videoList.size()) {
			// Both are cleared on the UI thread first; the rows are read on a worker thread and put
			// into videoList back on the UI thread, where setAdapter redraws it.
			videoList.clear();
			allListCustomAdapter.clear();
			// Taken now, as getActivity() returns null if the fragment is detached before the
			// worker finishes.
			final Activity activity = getActivity();
			new Thread(new Runnable() {
				public void run() {

					// Rows are copied into new models of title, link and image source in a local
					// list, so videoList is changed only on the UI thread.
					final List<PlayItMainModel> loaded = new ArrayList<PlayItMainModel>();
					List<PlayItMainModel> videos = dataBaseHandler.getAllInfos();
					for (PlayItMainModel cn : videos) {
						loaded.add(new PlayItMainModel(cn.getT_title(),
								cn.getT_link(), cn.getT_img_src()));
					}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							videoList.clear();
							videoList.addAll(loaded);
							// Setting the adapter again makes the ListView redraw from the
							// refilled list; setSelection then scrolls to the row, e.g. 5 brings
							// the sixth row into view.
							pi_videos_later_fragment_ListView
									.setAdapter(allListCustomAdapter);
							pi_videos_later_fragment_ListView
									.setSelection(list_position);
							// The empty-state check is repeated here because a removal from the
							// dialog can empty the list without onResume running.
							if (dataBaseHandler.getAllInfos().size() == 0) {

								pi_videos_later_no_item.setVisibility(View.VISIBLE);
								pi_videos_later_no_item.startAnimation(fade_in);
							} else {

								if (pi_videos_later_no_item.getVisibility() == View.VISIBLE) {
									pi_videos_later_no_item
											.setVisibility(View.GONE);
									pi_videos_later_no_item
											.startAnimation(fade_out);
								}
							}
						}
					});
				}
			}).start();
		}
	}
}
