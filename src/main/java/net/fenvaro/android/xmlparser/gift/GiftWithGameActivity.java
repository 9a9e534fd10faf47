package net.fenvaro.android.xmlparser.gift;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.PromotionSDK;

/**
 * The gift screen: lists the promoted apps of the loaded gift list; a tap opens the app's store
 * page. Showing the list marks its apps as seen, which clears the new-app badge.
 */
public class GiftWithGameActivity extends Activity {
    public ListView giftList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        giftList = new ListView(this);
        setContentView(giftList);
        final ArrayAdapter<GiftEntity> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, PromotionSDK.getGifts());
        giftList.setAdapter(adapter);
        giftList.setOnItemClickListener((parent, view, position, id) ->
                PromotionSDK.openStore(this, adapter.getItem(position).packageName));
        PromotionSDK.markGiftsSeen(this);
    }
}
