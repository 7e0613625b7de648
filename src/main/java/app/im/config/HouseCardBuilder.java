/*
 * Builds the chat card view for a parsed custom message and adds it to the message bubble. A
 * cardType below 100 produces a listing card whose label, hint and tap target depend on classCode
 * and cardType, with type 6 shown as a phone card instead. A cardType of 100 or more produces a
 * fixed owner card with no tap handling.
 */
package app.im.config;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveren.tim.helper.CustomMessage;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;

import app.file.TextUtils2;
import app.im.TimInitializer;
import app.util.ApprovalUrlBuilder;

import java.util.HashMap;
import com.taizou.yfsaas.R;

public class HouseCardBuilder {

    private static final String TAG = "d";

    public static void bindCustomMessage(ICustomMessageViewGroup parent, final CustomMessage customMessage) {

        if (customMessage.cardType < 100) {
            View view = LayoutInflater.from(TimInitializer.getApplication())
                    .inflate(R.layout.custom_message_house, null, false);
            parent.addMessageContentView(view);
            // Type 6 swaps the listing section for the phone section and returns before any data
            // binding or click listener is set, so a phone card is not tappable.
            if (customMessage.cardType == 6) {
                view.findViewById(R.id.llCardPhone).setVisibility(View.VISIBLE);
                view.findViewById(R.id.llHouse).setVisibility(View.GONE);
                return;
            }
            ImageView iv = view.findViewById(R.id.ivHouse);
            GlideEngine.loadTLRCornerImg(iv, customMessage.imgUrl);

            TextView tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setText(customMessage.title);

            TextView tvSubTitle = view.findViewById(R.id.tvSubTitle);
            tvSubTitle.setText(customMessage.subTitle);

            TextView salePrice = view.findViewById(R.id.tvSalePrice);
            salePrice.setText(customMessage.salePrice);

            TextView tvLabel = view.findViewById(R.id.tvLabel);
            // classCode "1" or "2" labels a sale, "3" a rental and "4" a new development, and any
            // other non-empty code hides the label. An empty code leaves the label as the layout
            // defines it.
            if (!TextUtils2.isEmpty(customMessage.classCode)) {
                switch (customMessage.classCode) {
                    case "1":
                    case "2":
                        tvLabel.setText("买房");
                        tvLabel.setVisibility(View.VISIBLE);
                        break;
                    case "3":
                        tvLabel.setText("租房");
                        tvLabel.setVisibility(View.VISIBLE);
                        break;
                    case "4":
                        tvLabel.setText("新楼盘");
                        tvLabel.setVisibility(View.VISIBLE);
                        break;
                    default:
                        tvLabel.setVisibility(View.GONE);
                }
            }

            TextView tvAvgPrice = view.findViewById(R.id.tvAvgPrice);
            // An empty average price leaves the text view at its layout default.
            if (!TextUtils2.isEmpty(customMessage.avgPrice)) {
                tvAvgPrice.setText(customMessage.avgPrice);
            }

            TextView tvHint = view.findViewById(R.id.tvHint);
            // Types 1, 2 and 5 hide the hint, 3 shows a bid notice and 4 a price-drop notice;
            // other values below 100 leave the hint as inflated. For example, cardType 3 with
            // classCode "3" shows the rental label and the bid notice.
            switch (customMessage.cardType) {
                case 1:
                case 2:
                case 5:
                    tvHint.setVisibility(View.GONE);
                    break;
                case 3:
                    tvHint.setText("您对该房源进行了出价");
                    tvHint.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvHint.setText("您对该房源设置了降价提醒");
                    tvHint.setVisibility(View.VISIBLE);
                    break;
            }
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApprovalUrlBuilder urlBuilder = new ApprovalUrlBuilder(TimInitializer.getApplication());
                    // postMap carries the house id under "id" and is attached only for new
                    // developments.
                    HashMap<String, String> postMap = new HashMap<>();
                    postMap.put("id", customMessage.houseId);
                    Intent intent = new Intent();
                    // A new development is recognised either by classCode "4" or by the label text
                    // itself. It opens the generic detail screen with action and detail URIs from
                    // ApprovalUrlBuilder, while everything else opens the house detail screen with
                    // just houseId.
                    if ("4".equals(customMessage.classCode) || "新楼盘".equals(customMessage.label)) {
                        intent.putExtra("actionUri", urlBuilder.getActionUri());
                        intent.putExtra("uri", urlBuilder.getUri(customMessage.houseId));
                        intent.putExtra("postMap", postMap);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClassName(TimInitializer.getApplication(), "com.dalmevio.mse.activity.DetailActivity");
                    } else {
                        intent.putExtra("houseId", customMessage.houseId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClassName(TimInitializer.getApplication(), "com.dalmevio.mse.activity.qj.house.HouseDetailActivity");
                    }
                    TimInitializer.getApplication().startActivity(intent);
                }
            });
        } else if (customMessage.cardType >= 100) {
            View view = LayoutInflater.from(TimInitializer.getApplication())
                    .inflate(R.layout.custom_message_owner, null, false);
            ImageView iv = view.findViewById(R.id.ivHouse);
            GlideEngine.loadTLRCornerImg(iv, R.drawable.message_custom_owner);
            parent.addMessageContentView(view);
        }
    }
}
