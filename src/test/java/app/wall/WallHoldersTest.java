/*
 * Tests the app-wall holders that fill a wall item from AnimParams and from a GiftEntity, and the
 * activities they start on actions. AnimChildHolder first shows the params' title with the badge
 * gone. Once a gift is set, it shows the gift's title and subtitle with the badge visible. Action
 * 4 with a gift opens the store page for the gift's package, after which that gift's badge stays
 * hidden. Without a gift, actions 0 and 2 and AppWallItemHolder.openGift each start GiftActivity.
 * Started intents are read one at a time from Robolectric's shadow application.
 */
package app.wall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ijoysoft.appwall.AppWallLayout;
import com.ijoysoft.appwall.GiftEntity;
import com.ijoysoft.appwall.display.GiftActivity;
import com.ijoysoft.appwall.model.switcher.AnimParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gift.GiftConfig;
import gift.GiftManager;
import tool.audio.bassbooster.equalizer.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WallHoldersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Item layout, badge drawable, default title and default subtitle handed to every holder here.
     */
    private final AnimParams params = new AnimParams(R.layout.wall_item, R.drawable.wall_badge_new, "Apps", "More apps");

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void animChildShowsDefaultsThenGiftAndItsBadges() {
        GiftManager.getInstance().init(app, new GiftConfig());
        FrameLayout container = new FrameLayout(app);
        AnimChildHolder holder = new AnimChildHolder(container, params);
        // A new holder starts at child index 0.
        assertEquals(0, holder.getChildIndex());
        assertEquals("Apps", text(container, R.id.wall_title));
        assertEquals(View.GONE, container.findViewById(R.id.wall_badge).getVisibility());

        GiftEntity gift = new GiftEntity("k", "n", "com.example.gift", "Gift", "Sub", "Desc", false);
        holder.setGift(gift);
        assertEquals("Gift", text(container, R.id.wall_title));
        assertEquals("Sub", text(container, R.id.wall_subtitle));
        assertEquals(View.VISIBLE, container.findViewById(R.id.wall_badge).getVisibility());

        // With a gift set, action 4 starts an activity on the store page for the gift's package
        // name.
        holder.handleAction(4);
        assertEquals("market://details?id=com.example.gift", shadowOf(app).getNextStartedActivity().getDataString());
        // Clearing the gift and setting the same one again shows that its badge stays hidden once
        // it has been opened.
        holder.setGift(null);
        holder.setGift(gift);
        assertEquals(View.GONE, container.findViewById(R.id.wall_badge).getVisibility());
    }

    @Test
    public void animChildActionsOpenTheWallUnlessTheGiftActed() {
        AnimChildHolder holder = new AnimChildHolder(new FrameLayout(app), params);
        // Without a gift, action 0 opens the wall activity.
        holder.handleAction(0);
        Intent wall = shadowOf(app).getNextStartedActivity();
        assertEquals(GiftActivity.class.getName(), wall.getComponent().getClassName());
        holder.handleAction(2);
        assertEquals(GiftActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Null here shows that the two actions started exactly one activity each.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void itemHolderOpensTheWallWithNoGift() {
        // The layout is created with null attributes and the wall item is inflated into it, so the
        // holder finds its title and subtitle views.
        AppWallLayout layout = new AppWallLayout(app, null);
        View.inflate(app, R.layout.wall_item, layout);
        AppWallItemHolder holder = new AppWallItemHolder(layout, params);
        // With no gift, the subtitle comes from the params.
        assertEquals("More apps", text(layout, R.id.wall_subtitle));
        holder.openGift();
        assertEquals(GiftActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
