/*
 * Renders one expression cell. bind fills in the name, forwards taps on the mask and on the image
 * to the adapter's listener along with the row position, and uses the item's MagicCellType to
 * choose mask visibility, name visibility and where the thumbnail comes from. The view fields and
 * mApp are only assigned by the ExpressionItem_ subclass, so an instance made through this
 * constructor alone has them null.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.adapter.ExpressionAdapter;
import me.torrenor.mobilecg.constant.MagicCellType;
import me.torrenor.mobilecg.model.ExpressionData;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_expression)
public class ExpressionItem extends RelativeLayout {

    @ViewById(R.id.expression_name)
    TextView mExpressionName;

    @ViewById(R.id.expression_avatar)
    ImageView mImageMagicMajin;

    @ViewById(R.id.rl_mask)
    RelativeLayout mask;

    @ViewById(R.id.split_line)
    View splitLayout;

    @App
    MainApp mApp;

    public ExpressionItem(Context context) {
        super(context);
    }

    /**
     * Both click handlers capture position and the listener. Rebinding a recycled item replaces
     * both handlers, so taps always report the row it was last bound to.
     */
    public void bind(final ExpressionData expression, final int position, boolean showSplitLine, final ExpressionAdapter.ItemClickListener listener) {
        mExpressionName.setText(expression.getName());

        // A tap on the mask asks the listener to download this row. With a null listener the tap
        // does nothing.
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.downloadMagicMojin(position);
                }
            }
        });

        mImageMagicMajin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.playbackMagicMojin(position);
                }
            }
        });

        // Only ONLINE rows show the mask, so a download tap can only happen on them. Every other
        // type hides it, which clears a mask left over from an earlier binding.
        if (expression.getType() == MagicCellType.ONLINE) {
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }

        // image
        if (expression.getType() == MagicCellType.ONLINE || expression.getType() == MagicCellType.DOWNLOADED) {
            mExpressionName.setVisibility(VISIBLE);
            mApp.imageLoader.load(expression.getThumbUrl(), mImageMagicMajin, mApp.getResources()
                    .getDimensionPixelSize(R.dimen.expression_avatar_w), null);
        } else if (expression.getType() == MagicCellType.LOCAL) {
            mExpressionName.setVisibility(GONE);
            // BitmapFactory.decodeFile returns null when the file cannot be decoded. In that case
            // setImageBitmap(null) clears the image.
            mImageMagicMajin.setImageBitmap(BitmapFactory.decodeFile(expression.getLocalThumbUrl()));
        }

        // The split line is set in both branches so that a recycled row never keeps the previous
        // row's state.
        if (!showSplitLine) {
            splitLayout.setVisibility(View.GONE);
        } else {
            splitLayout.setVisibility(View.VISIBLE);
        }
    }


}
