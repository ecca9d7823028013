/*
 * Binds stored video models to list rows. Each row shows the title decoded from HTML and keeps the
 * link as the title view's tag. Its watch-later icon depends on whether DataBaseHandler holds a
 * record with that title, and its cover image is loaded through the shared Universal Image Loader
 * instance. Rows are reused through a ViewHolder kept in each row view's tag.
 */
package com.veltetor.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.veltetor.app.R;
import com.veltetor.app.helpers.DataBaseHandler;
import com.veltetor.app.models.PlayItMainModel;

import java.util.List;

public class PlayItListsAdapter extends ArrayAdapter<PlayItMainModel> {
	Context context;
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	String last_date, last_month, last_year;
	DataBaseHandler dataBaseHandler;

	public PlayItListsAdapter(Context context, int resource,
			List<PlayItMainModel> objects) {
		super(context, resource, objects);

		this.context = context;

		// Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
		// instead of four for ARGB_8888, halving bitmap memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		dataBaseHandler = new DataBaseHandler(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		PlayItMainModel playit = getItem(position);
		ViewHolder holder;

		// A recycled row already carries its ViewHolder, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {

			convertView = View
					.inflate(context, R.layout.play_it_list_item, null);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.pili_vdo_name);
			holder.Cover_pic = (ImageView) convertView.findViewById(R.id.pili_vdo_image);
			holder.pili_vdo_wl = (ImageView) convertView.findViewById(R.id.pili_vdo_wl);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		if (playit != null) {

			holder.name.setText(Html.fromHtml(playit.getT_title()));
			// The link is stored on the title view so a click handler reading the row, such as the
			// fragment's onItemClick, can get it without the model.
			holder.name.setTag(playit.getT_link());
			
			// The lookup uses the text after HTML decoding, the same string the fragment passes to
			// deleteVideo, so the icon and removal agree on the title.
			if (dataBaseHandler.checkIfExist(holder.name.getText().toString())) {
				holder.pili_vdo_wl.setImageResource(R.drawable.ic_play_later_remove);
			} else {
				holder.pili_vdo_wl.setImageResource(R.drawable.ic_play_later);
			}

			holder.Cover_pic.setTag(playit.getT_img_src());

			final ViewHolder holder1 = holder;
			// The callbacks clear the image when loading starts, fails or is cancelled, so a
			// reused row does not keep the previous cover; on success the image fades in.
			imageLoader.displayImage(playit.getT_img_src(), holder.Cover_pic,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							holder1.Cover_pic.setImageBitmap(null);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {

							Animation anim = AnimationUtils.loadAnimation(
									context, android.R.anim.fade_in);
							holder1.Cover_pic.setAnimation(anim);
							anim.start();

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							holder1.Cover_pic.setImageBitmap(null);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder1.Cover_pic.setImageBitmap(null);
						}

					});
		}

		return convertView;
	}

	/**
	 * Holds a row's child views; stored as the row view's tag so getView can reuse them.
	 */
	static class ViewHolder {
		TextView name;
		ImageView pili_vdo_wl;
		ImageView Cover_pic;
	}
}
