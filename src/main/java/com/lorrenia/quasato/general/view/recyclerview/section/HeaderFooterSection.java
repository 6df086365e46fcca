package com.lorrenia.quasato.general.view.recyclerview.section;

/**
 * A {@link Section} that always has a header and a footer row, given by their layouts.
 */
public abstract class HeaderFooterSection extends Section {

    public HeaderFooterSection(int headerResId, int footerResId) {
        super(headerResId, footerResId);
    }
}
