package com.lorrenia.live.animation;

import static org.junit.Assert.assertEquals;

import com.lorrenia.live.LiveGiftCache;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPropsInfo;
import com.lorrenia.live.network.model.response.GiftBackpackResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The backpack tab of the gift panel shows what the server says the user holds, joined with
 * the gift and prop catalogues: held gifts keep their catalogue details with the held count, an
 * entry with nothing left or with no catalogue match is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftBackpackTest {

    @After
    public void clearCaches() {
        LiveGiftCache.giftInfoList = null;
        LiveGiftCache.propsList = null;
    }

    private static GiftInfoModel gift(int id, String name) {
        GiftInfoModel g = new GiftInfoModel();
        g.gift_id = id;
        g.name = name;
        return g;
    }

    private static GiftBackpackResponse.BaggageGiftBean held(int id, int count) {
        GiftBackpackResponse.BaggageGiftBean b = new GiftBackpackResponse.BaggageGiftBean();
        b.gift_id = id;
        b.gift_num = count;
        return b;
    }

    @Test
    public void heldGiftsAreJoinedWithTheCatalogueAndEmptyOnesDropped() {
        LiveGiftCache.giftInfoList = Arrays.asList(gift(1, "Rose"), gift(2, "Crown"));
        GiftBackpackResponse response = new GiftBackpackResponse();
        response.other_gifts = Arrays.asList(held(2, 3), held(1, 0), held(9, 5));
        response.user_backpack = Collections.emptyList();

        List<GiftInfoModel> shown = GiftUtils.buildBackpackGifts(response);

        assertEquals(1, shown.size());
        assertEquals("Crown", shown.get(0).name);
        assertEquals(3, shown.get(0).gift_num);
        // The catalogue entry itself is left as it was: the backpack works on a copy.
        assertEquals(0, LiveGiftCache.giftInfoList.get(1).gift_num);
    }

    @Test
    public void backpackItemsTakeTheirArtAndNameFromThePropCatalogue() {
        GiftPropsInfo prop = new GiftPropsInfo();
        prop.props_id = 7;
        prop.props_name = "Mic sticker";
        prop.full_icon = "icon7";
        LiveGiftCache.propsList = Collections.singletonList(prop);
        LiveGiftCache.giftInfoList = Collections.emptyList();
        GiftBackpackResponse.BaggageBackpackBean item = new GiftBackpackResponse.BaggageBackpackBean();
        item.props_id = 7;
        item.props_num = 2;
        GiftBackpackResponse response = new GiftBackpackResponse();
        response.other_gifts = Collections.emptyList();
        response.user_backpack = Collections.singletonList(item);

        List<GiftInfoModel> shown = GiftUtils.buildBackpackGifts(response);

        assertEquals(1, shown.size());
        assertEquals("Mic sticker", shown.get(0).name);
        assertEquals(2, shown.get(0).gift_num);
        assertEquals("icon7", shown.get(0).icon);
    }
}
