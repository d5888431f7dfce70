/*
 * Shows a five-entry menu (normal, star, flag, fire, pin) with the entry at the given position
 * hidden. A tap on any entry goes to the listener set through setItemClickListener, together with
 * the item ids given at construction. With no listener set, taps do nothing and the dialog stays
 * open.
 */
package able.mail.ui.dialog;

import able.mail.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.List;

public class DialogContextMain extends Dialog implements View.OnClickListener {

    private DialogItemClick dialogItemClick;
    private List<Integer> selectedItemPositions;

    public DialogContextMain(Context context, List<Integer> itemIds, int position) {
        super(context);
        selectedItemPositions = itemIds;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_context_main);

        LinearLayout normal = findViewById(R.id.normal);
        LinearLayout star = findViewById(R.id.star);
        LinearLayout flag = findViewById(R.id.flag);
        LinearLayout fire = findViewById(R.id.fire);
        LinearLayout pin = findViewById(R.id.pin);
        // the entry for the current state is hidden
        LinearLayout[] layoutArray = new LinearLayout[]{normal,star,flag,fire,pin};
        // position indexes this array in the listed order, so 3 hides fire. Any value outside 0 to
        // 4 throws ArrayIndexOutOfBoundsException.
        layoutArray[position].setVisibility(View.GONE);


        normal.setOnClickListener(this);
        star.setOnClickListener(this);
        flag.setOnClickListener(this);
        fire.setOnClickListener(this);
        pin.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        if (dialogItemClick != null) {
            // The listener tells entries apart by the clicked view, and the dialog is dismissed
            // only after the listener returns.
            dialogItemClick.itemClicked(view, selectedItemPositions);
            this.dismiss();
        }
    }

    public void setItemClickListener(DialogItemClick dialogItemClick) {
        this.dialogItemClick = dialogItemClick;
    }

    public interface DialogItemClick {
        void itemClicked(View view, List<Integer> position);
    }
}
