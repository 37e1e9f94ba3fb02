/*
 * Lists the rank boards in item_free_lv_layout rows and opens the chosen board on a tap. apiCodes
 * runs parallel to the board items: the code at a row's position decides which screen starts and
 * what extras it gets. Both lists must therefore share one order, with at least as many codes as
 * rows.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.bookcity.RankActivity;
import com.ixrorix.plamreading.activity.bookcity.RankLfActivity;
import com.ixrorix.plamreading.entity.RankItem;

import java.util.List;

/**
 * The boards of the rank index. A tap opens the board: the 龙凤 board ("lf") as a plain list,
 * the others with week/month/year tabs.
 */
public class RankAdapter extends ArrayAdapter<RankItem> {
    /**
     * Board codes, one per row position, passed to the opened screen as an extra.
     */
    private final List<String> apiCodes;

    public RankAdapter(Context context, int resource, List<RankItem> objects, List<String> apiCodes) {
        super(context, resource, objects);
        this.apiCodes = apiCodes;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_free_lv_layout, parent, false);
        }
        // Only the first entry of the board's descriptions is shown, and the cover comes from a
        // drawable resource rather than a download.
        final RankItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.book_cover)).setImageResource(item.getDrawableRes());
        ((TextView) convertView.findViewById(R.id.book_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.book_intro)).setText(item.getDescriptions()[0]);
        // The listener is set anew on every bind, so a recycled row opens the board now at its
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = apiCodes.get(position);
                Intent intent;
                // RankLfActivity receives the code under "rank_type"; every other code goes to
                // RankActivity under "type", with "rank_class_type" set to "2". Both screens get
                // the board title.
                if ("lf".equals(code)) {
                    intent = new Intent(getContext(), RankLfActivity.class);
                    intent.putExtra("rank_type", code);
                } else {
                    intent = new Intent(getContext(), RankActivity.class);
                    intent.putExtra("type", code);
                    intent.putExtra("rank_class_type", "2");
                }
                intent.putExtra("title", item.getTitle());
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
