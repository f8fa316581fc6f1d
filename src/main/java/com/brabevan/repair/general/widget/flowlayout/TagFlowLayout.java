/*
 * Builds one checkable wrapper view per adapter item and keeps a set of selected positions in step
 * with taps. setAdapter registers this layout as the adapter's data-changed listener, so both
 * setAdapter and each later notifyDataChanged lead to a full rebuild: all views are removed, the
 * selection is cleared, and the adapter's pre-checked positions are applied again. A tap toggles
 * its wrapper, updates the selected set, passes a copy of the set to the select listener, then
 * calls the tag click listener. An adapter must be set before any data change can reach this
 * layout.
 */
package com.brabevan.repair.general.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout of tags supplied by a TagAdapter. Tapping a tag toggles its selection (a selected tag
 * is in the checked and selected states, which its drawables can show), reports the current
 * selection to the OnSelectListener, and reports the tap to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        /**
         * The boolean this returns is not read here, and the tap has already toggled the tag
         * before this is called.
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mTagAdapter;
    /**
     * Positions whose wrapper is checked; refilled from the adapter's pre-checked set on every
     * rebuild, then changed only by taps.
     */
    private final Set<Integer> mSelectedView = new HashSet<Integer>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    /**
     * The adapter must not be null, since registering the listener dereferences it at once.
     */
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    @Override
    public void onChanged() {
        // A rebuild drops tap selections; only positions given through setSelectedList come back,
        // because changeAdapter reads them from the adapter.
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        Set<Integer> preChecked = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            // The wrapper takes the tag's margins; the tag keeps its own size inside it.
            final TagView tagView = new TagView(getContext());
            // Lets the tag copy the wrapper's checked and selected states, so the tag's own state
            // drawables show the selection.
            tag.setDuplicateParentStateEnabled(true);
            ViewGroup.LayoutParams tagLp = tag.getLayoutParams();
            // The wrapper is placed in the flow with a copy of the tag's margins; a tag with no
            // margin params gets wrap-content with zero margins.
            MarginLayoutParams lp = tagLp instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) tagLp)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Inside the FrameLayout only width and height carry over, so the margins are not
            // applied twice.
            tagView.addView(tag, new FrameLayout.LayoutParams(
                    tagLp != null ? tagLp.width : LayoutParams.WRAP_CONTENT,
                    tagLp != null ? tagLp.height : LayoutParams.WRAP_CONTENT));
            addView(tagView, lp);
            // For example, pre-checked {0, 2} over three items starts wrappers 0 and 2 checked and
            // makes the set {0, 2}, without calling the select listener.
            if (preChecked.contains(i)) {
                tagView.setChecked(true);
                mSelectedView.add(i);
            }
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling first means the tag click listener already sees the new checked
                    // state.
                    toggle(tagView, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    private void toggle(TagView tagView, int position) {
        tagView.toggle();
        if (tagView.isChecked()) {
            mSelectedView.add(position);
        } else {
            // Set has only remove(Object), so the int is boxed and removed by value, not by index.
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            // A copy is passed, so the listener cannot alter this layout's set.
            mOnSelectListener.onSelected(new HashSet<Integer>(mSelectedView));
        }
    }

    /** Wrapper of one tag that carries its checked state. */
    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean mChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public int[] onCreateDrawableState(int extraSpace) {
            // Asks for one spare slot so the checked state can be merged into the array without
            // overflowing it.
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            // Skips the drawable refresh when the state does not change.
            if (mChecked != checked) {
                mChecked = checked;
                // The selected state follows the checked state, so drawables keyed on either one
                // react.
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }
}
