package school.menu;

import java.util.ArrayList;

/**
 * A fee row of the student's fee status. The fee reply only gives totals, so the list is cleared
 * and never filled.
 */
public class FeeItem {

    public static ArrayList<FeeItem> feeItems = new ArrayList<>();
}
