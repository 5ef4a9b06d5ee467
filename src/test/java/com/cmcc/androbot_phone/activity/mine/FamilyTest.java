package com.cmcc.androbot_phone.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Families and phone books on the stand-in server, and what the family and phone book screens show. */
public abstract class FamilyTest extends AppTest {

    protected static JsonObject user(String phone) {
        return server.state.addUser(phone, "asdfg123");
    }

    /** A robot whose admin ("爸爸") is dad; mom, if given, is a plain member ("妈妈"). */
    protected static JsonObject family(String robotId, JsonObject dad, JsonObject mom) {
        JsonObject robot = server.state.bindRobot(dad, robotId, "XB12");
        if (mom != null) {
            server.state.bind(mom, robot, "妈妈");
        }
        return robot;
    }

    protected static String permission(JsonObject robot, JsonObject user) {
        return server.state.member(robot, user).get("haveAppPermission").getAsString();
    }

    /** Puts the contacts ("name phone") in the robot's phone book on the server; the first is the urgent one. */
    protected static void contacts(JsonObject robot, String... contacts) {
        JsonArray book = new JsonArray();
        for (String contact : contacts) {
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(server.state.newId()));
            c.addProperty("name", contact.split(" ")[0]);
            c.addProperty("phone", contact.split(" ")[1]);
            c.addProperty("isUrgent", book.size() == 0 ? 1 : 0);
            book.add(c);
        }
        robot.add("phoneBook", book);
    }

    /** The robot's phone book on the server as "name phone" plus " 紧急" for the urgent contact. */
    protected static List<String> book(JsonObject robot) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : robot.has("phoneBook") ? robot.getAsJsonArray("phoneBook") : new JsonArray()) {
            JsonObject c = e.getAsJsonObject();
            list.add(c.get("name").getAsString() + " " + c.get("phone").getAsString() + (c.get("isUrgent").getAsInt() == 1 ? " 紧急" : ""));
        }
        return list;
    }

    /** Clicks the view and waits until the server has answered the path. */
    protected static void act(String path, Runnable action) {
        server.calls.clear();
        action.run();
        answered(path);
    }

    /** Clicks as a user does, one tap at a time (letting the main looper run after it). */
    protected static void tap(View view) {
        view.performClick();
        pass(100);
    }

    /** The screen the click starts. */
    protected static Intent click(View view) {
        tap(view);
        return nextScreen();
    }

    /** What each row of a list shows: the texts of its visible text views. */
    protected static List<String> rows(ViewGroup list) {
        pass(100);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the dialog now showing, or an empty list. */
    protected static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the button of the showing dialog that reads text. */
    protected static void clickDialog(String text) {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            tap(view);
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Picks the item from the drop-down list now showing; returns the items it offered. */
    protected static List<String> pick(int listId, int position) {
        ListView list = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(listId);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return items;
    }
}
