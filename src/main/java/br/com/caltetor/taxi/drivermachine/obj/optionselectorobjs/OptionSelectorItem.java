/*
 * Abstract base for selectable options. Each option has a title and a selected flag that starts
 * false, and OnItemClickListener reports which item was chosen and at what position.
 */
package br.com.caltetor.taxi.drivermachine.obj.optionselectorobjs;

public abstract class OptionSelectorItem {

    private String optionTitle;
    private boolean selected;

    public OptionSelectorItem(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The position is passed along with the item, so listeners need not search for it.
     */
    public interface OnItemClickListener {
        void onItemSelected(OptionSelectorItem item, int position);
    }
}
