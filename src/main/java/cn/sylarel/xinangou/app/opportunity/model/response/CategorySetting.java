package cn.sylarel.xinangou.app.opportunity.model.response;

/**
 * A category the seller may get opportunities recommended for, and whether it is chosen.
 */
public class CategorySetting {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }
}
