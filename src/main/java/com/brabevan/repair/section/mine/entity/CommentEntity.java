package com.brabevan.repair.section.mine.entity;

/**
 * One comment on a worker (element of WokerDetailEntity.Content.commentList).
 * commentHeadimg may list several images separated by commas; commentStat is the star count.
 */
public class CommentEntity {
	private String commentName;
	private String comment;
	private String commentHeadimg;
	public int commentStat;

	public String getCommentName() {
		return commentName;
	}

	public String getComment() {
		return comment;
	}

	public String getCommentHeadimg() {
		return commentHeadimg;
	}
}
