/*
 * Pairs one feedback comment with the feedback result it belongs to. Equality and hashing depend
 * only on the two ids, so pairs with the same ids count as duplicates in sets and maps.
 */
package me.torrenor.mobilecg.model;

import java.io.Serializable;

import me.torrenor.mobilecg.net.protocol.FeedbackComment;
import me.torrenor.mobilecg.net.protocol.FeedbackResult;

public class FeedbackCommentData implements Serializable{



    private static final long serialVersionUID = 7942021730633414858L;

    private FeedbackComment comment;

    private FeedbackResult feedback;

    public FeedbackComment getComment() {
        return comment;
    }

    public void setComment(FeedbackComment comment) {
        this.comment = comment;
    }

    public FeedbackResult getFeedback() {
        return feedback;
    }

    public void setFeedback(FeedbackResult feedback) {
        this.feedback = feedback;
    }

    public FeedbackCommentData(FeedbackComment comment, FeedbackResult feedback){
        this.comment = comment;
        this.feedback = feedback;
    }

    public FeedbackCommentData() {

    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof  FeedbackCommentData) {
            FeedbackCommentData feedbackCommentData = (FeedbackCommentData)o;
            // Both objects must already hold a non-null comment and feedback, or this throws
            // NullPointerException. Fields other than the two ids are not compared.
            if (feedbackCommentData.getComment().getId() == this.comment.getId() &&
                    feedbackCommentData.getFeedback().getId() == this.feedback.getId()){
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Joins the two ids as text, so pairs that are equal by the ids above produce the same
        // hash.
        return (this.comment.getId() + "" + this.feedback.getId()).hashCode();
    }
}
