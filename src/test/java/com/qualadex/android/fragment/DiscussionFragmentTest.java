/*
 * Posts, replies to and reports comments in a card's discussion, and checks that a comment the
 * server refuses stays in the input to be sent again. openDiscussion puts a product variable,
 * signs up, finds a card by search, answers it and opens its discussion. comment focuses the
 * input, types the text and sends it.
 */
package com.qualadex.android.fragment;

import android.content.Intent;
import android.support.v7.widget.SearchView;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;
import com.qualadex.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DiscussionFragmentTest extends AppTest {

    @Test
    public void commentsAndRepliesArePostedLoadedAndReported() {
        openDiscussion();
        assertTrue(app.screen(), app.screen().contains("No comments yet. Be the first to comment."));

        comment("Nice one");
        // The request log shows the comment was posted to the discussions endpoint.
        assertTrue(host.server.requests().contains("POST /api-server.example/api/v3/discussions"));
        String screen = app.screen();
        assertTrue(screen, screen.contains("tag_right: 1 comment") && screen.contains("name: Sam")
                && screen.contains("message: Nice one"));

        app.tap("reply");
        assertTrue(app.screen(), app.screen().contains("Replying to Sam"));
        app.type("reply", "Thanks");
        app.tap("button_send");
        assertTrue(app.screen(), app.screen().contains("number_replies: 1 reply"));
        app.tapRow("1 reply");
        assertTrue(app.screen(), app.screen().contains("message: Thanks"));

        app.tap("more_options");
        // The popup menu is not in the screen dump, so the report item is run on Robolectric's
        // latest popup menu directly; settle then lets the resulting intent go out.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.report, 0);
        app.settle();
        // The report goes out as a chooser whose EXTRA_INTENT is the mail: its subject ends with
        // reported and its text quotes the comment.
        Intent mail = app.sentOut().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("reported"));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("\"Nice one\""));
        // Posting and replying sent nothing out; only the report did.
        assertEquals(1, app.sentOut().size());
    }

    @Test
    public void aRefusedCommentStaysToBeSentAgain() {
        openDiscussion();
        // The token is revoked before sending, so the server refuses the post.
        host.server.revokeToken("sam@example.com");
        comment("Nice one");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.something_went_wrong),
                ShadowToast.getTextOfLatestToast());
        // The refused text stays in input_comment and Send stays enabled for another try.
        assertTrue(app.screen(), app.screen().contains("field input_comment: Nice one"));
        assertTrue(app.find("button_send").isEnabled());
    }

    /** Opens the discussion of a card from its answer side, where it shows when the app hides the tags. */
    private void openDiscussion() {
        // This product variable is put on the server before signUp, so the signed-up app has it
        // when the card's answer side opens.
        host.server.putContent("product_vars", new JsonParser().parse(
                "{\"id\": 12, \"deleted\": false, \"product_var_type_id\": 12, \"value\": \"true\"}").getAsJsonObject());
        signUp("sam@example.com");
        app.tapRow("Search");
        ((SearchView) app.find("search")).setQuery("exhibit", true);
        app.settle();
        app.tapRow("Using the case and the exhibit, evaluate x+2 when x = 3.");
        // Answering 5 and submitting turns the card to its answer side, where btn_discussion is.
        app.tapRow("5");
        app.tap("Submit");
        app.tap("btn_discussion");
    }

    private void comment(String text) {
        app.find("input_comment").requestFocus();
        app.type("input_comment", text);
        app.tap("button_send");
    }
}
