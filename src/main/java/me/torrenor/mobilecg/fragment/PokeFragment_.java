package me.torrenor.mobilecg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.util.AnimUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the animation helper, body part views and clicks of PokeFragment.
 */
public class PokeFragment_
    extends PokeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is current while init_ registers this fragment, then the
        // previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The annotated layout is inflated only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_poke, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        animUtils = AnimUtils_.getInstance_(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the views, sets the listeners and runs the after-views methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PokeFragment_.FragmentBuilder_ builder() {
        return new PokeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvFace = ((TextView) hasViews.findViewById(R.id.btn_face));
        tvHand = ((TextView) hasViews.findViewById(R.id.btn_hand));
        tvChest = ((TextView) hasViews.findViewById(R.id.btn_chest));
        tvHip = ((TextView) hasViews.findViewById(R.id.btn_hip));
        tvLeg = ((TextView) hasViews.findViewById(R.id.btn_leg));
        {
            View view = hasViews.findViewById(R.id.btn_cancel);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PokeFragment_.this.btnCancelClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_bg);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PokeFragment_.this.bgClick();
                    }
                });
            }
        }
        if (tvFace != null) {
            tvFace.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PokeFragment_.this.faceClick(view);
                }
            });
        }
        if (tvChest != null) {
            tvChest.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PokeFragment_.this.chestClick(view);
                }
            });
        }
        if (tvHand != null) {
            tvHand.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PokeFragment_.this.handClick(view);
                }
            });
        }
        if (tvLeg != null) {
            tvLeg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PokeFragment_.this.legClick(view);
                }
            });
        }
        if (tvHip != null) {
            tvHip.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    PokeFragment_.this.hipClick(view);
                }
            });
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PokeFragment_.FragmentBuilder_, PokeFragment>
    {

        @Override
        public PokeFragment build() {
            PokeFragment_ fragment_ = new PokeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
