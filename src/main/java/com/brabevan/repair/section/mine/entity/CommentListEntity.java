/*
 * One page of comments: content holds pageNumber and a list initialised empty. Each CommitList row
 * carries a name, avatar and text, plus four int ratings.
 */
package com.brabevan.repair.section.mine.entity;

import com.brabevan.repair.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentListEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * The three text fields are package-private and exposed through accessors, while the four
	 * rating ints are public and read directly.
	 */
	public class CommitList {
		String commentName;
		String commentHeadimg;
		String comment;
		public int commentStat1;
		public int commentStat2;
		public int commentStat3;
		public int commentStat;

		public String getCommentName() {
			return commentName;
		}

		public void setCommentName(String commentName) {
			this.commentName = commentName;
		}

		public String getCommentHeadimg() {
			return commentHeadimg;
		}

		public void setCommentHeadimg(String commentHeadimg) {
			this.commentHeadimg = commentHeadimg;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

	}

	public class Content {
		/**
		 * Starts empty rather than null, so a fresh Content can be iterated at once.
		 */
		public List<CommitList> commentList = new ArrayList<CommitList>();
		public int pageNumber;
	}

	public Content content;

}
