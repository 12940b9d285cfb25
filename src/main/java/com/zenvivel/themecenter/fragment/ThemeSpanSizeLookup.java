/*
 * Makes title rows fill the grid: a position the adapter reports as a title spans every column (3,
 * set in onViewCreated), and any other item takes one.
 */
package com.zenvivel.themecenter.fragment;

import android.support.v7.widget.GridLayoutManager;

final class ThemeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        final ThemeLocalFragment fragment;

        ThemeSpanSizeLookup(ThemeLocalFragment themeLocalFragment) {
            this.fragment = themeLocalFragment;
        }

        @Override
        public final int getSpanSize(int position) {
            return this.fragment.adapter.isTitleView(position) ? this.fragment.layoutManager.getSpanCount() : 1;
        }
    }
