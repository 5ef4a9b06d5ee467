package com.cmcc.androbot_phone.activity.mine;

import android.widget.EditText;

import com.cmcc.androbot_phone.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import standin.SettingsRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedbackOpinionActivityTest extends SettingsTest {

    @Test
    public void feedbackIsSentThenThanked() throws Exception {
        JsonObject user = user("13900001371", "XB21", "R1401");
        FeedbackOpinionActivity opinion = openFrom(fromMine(user, R.id.tv_help), R.id.tv_hf_opinion);
        assertEquals("0/500", text(opinion, R.id.tv_feedback_opinion_count));
        EditText text = opinion.findViewById(R.id.et_feedback_opinion_txt);
        text.setText("   ");
        assertEquals("0/500", text(opinion, R.id.tv_feedback_opinion_count));
        assertFalse(opinion.findViewById(R.id.tv_feedback_opinion_submit).isEnabled());

        text.setText("  讲故事的声音太小了 ");
        assertEquals("9/500", text(opinion, R.id.tv_feedback_opinion_count));
        int before = SettingsRoutes.last.feedback.size();
        click(opinion, R.id.tv_feedback_opinion_submit);
        answered("feedback/save");
        JsonObject saved = SettingsRoutes.last.feedback.get(before);
        assertEquals("讲故事的声音太小了", saved.get("content").getAsString());
        assertEquals("Android V1.0.0", saved.get("appVersionCode").getAsString());
        assertEquals(user.get("id"), saved.get("userId"));
        assertTrue(dialogSays(opinion.getString(R.string.mine_help_feedback_opinion_thanks)));
        pass(3000);
        assertNull(dialog());
        assertTrue(opinion.isFinishing());
    }
}
