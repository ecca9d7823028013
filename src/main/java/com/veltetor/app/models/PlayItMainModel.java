package com.veltetor.app.models;

/**
 * One video: its title, its link (the YouTube video id) and its thumbnail's source.
 */
public class PlayItMainModel {
	String t_title, t_link, t_img_src;

	public PlayItMainModel(String t_title, String t_link, String t_img_src) {
		this.t_title = t_title;
		this.t_link = t_link;
		this.t_img_src = t_img_src;
	}

	public String getT_title() {
		return t_title;
	}

	public String getT_link() {
		return t_link;
	}

	public String getT_img_src() {
		return t_img_src;
	}
}
