/*
 * A compound view inflated from layout_product that lets the user pick a product type and enter a
 * weight and a price, showing their product as the amount. The list from setTypes feeds a menu
 * dialog on the type label. Each chosen type sets the unit labels and clears both inputs through
 * refresh. The two input watchers keep the amount text equal to weight × price, or "0". Callers
 * read the inputs and amount through the getters, and can watch amount changes through
 * setAddClickListener.
 */
package com.elvara.rider.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvara.rider.R;
import com.elvara.rider.bean.PruductType;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.List;

public class ProductEditView extends RelativeLayout {
    private List<PruductType> items;
    private Context mContext;
    private TextView type,add,amount,label1,label2;
    private EditText weight,price;
    private PruductType currType;
    /**
     * Only stored and returned for the caller; nothing in this view reads it.
     */
    private boolean isDelete=false;

    public ProductEditView(Context context) {
        super(context);
        mContext=context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_product,this);
        initView();
    }

    public ProductEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        LayoutInflater.from(mContext).inflate(R.layout.layout_product,this);
        initView();
    }

    /**
     * Both constructors call this after inflating into this view, so the findViewById lookups can
     * resolve the layout's children.
     */
    private void initView(){
        type=findViewById(R.id.type);
        add=findViewById(R.id.add);
        amount=findViewById(R.id.amount);
        weight=findViewById(R.id.weight);
        price=findViewById(R.id.price);
        label1=findViewById(R.id.label1);
        label2=findViewById(R.id.label2);
        type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are built in list order, so the tapped index `which` maps straight back
                // to items.get(which). This needs setTypes to have run first, because items is
                // null until then.
                final String[] ary=new String[items.size()];
                for(int i=0;i<items.size();i++){
                    final PruductType item=items.get(i);
                    ary[i]=item.getType_name();
                }
                QMUIDialog.MenuDialogBuilder builder = new QMUIDialog.MenuDialogBuilder(mContext);
                builder.addItems(ary, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PruductType item=items.get(which);
                        currType=item;
                        refresh();

                        dialog.cancel();
                    }
                }).show();
            }
        });

        weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If either field is empty the amount shows "0". With both filled, for example
                // weight "2.5" and price "4", the amount shows "10.0", because the float is
                // concatenated into text.
                if(TextUtils.isEmpty(s.toString())){
                    amount.setText("0");
                }else{
                    if(TextUtils.isEmpty(price.getText().toString())){
                        amount.setText("0");
                    }else {
                        // Text that is not a number yet, such as "." while typing ".5", gives "0".
                        try {
                            float _weight=Float.valueOf(s.toString());
                            float _price=Float.valueOf(price.getText().toString());
                            float _money=_weight*_price;
                            amount.setText(""+_money);
                        } catch (NumberFormatException e) {
                            amount.setText("0");
                        }
                    }
                }
            }
        });
        price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the weight watcher so that editing either field recomputes the same
                // product.
                if(TextUtils.isEmpty(s.toString())){
                    amount.setText("0");
                }else{
                    if(TextUtils.isEmpty(weight.getText().toString())){
                        amount.setText("0");
                    }else {
                        try {
                            float _price=Float.valueOf(s.toString());
                            float _weight=Float.valueOf(weight.getText().toString());
                            float _money=_price*_weight;
                            amount.setText(""+_money);
                        } catch (NumberFormatException e) {
                            amount.setText("0");
                        }
                    }
                }
            }
        });
    }

    /**
     * A null list is ignored and the earlier state is kept. A typeId of -1 or less selects the
     * first entry, which throws on an empty list. A non-negative id with no match stores the list
     * but leaves currType and the fields unchanged.
     */
    public void setTypes(List<PruductType> array,int typeId){
        if(array==null){
            return;
        }
        this.items=array;
        if(typeId>-1){
            for(int i=0;i<items.size();i++){
                PruductType item=items.get(i);
                if(typeId==item.getId()){
                    currType=item;
                    refresh();
                    return;
                }
            }
        }else {
            currType=items.get(0);
            refresh();
        }
    }

    public List<PruductType> getTypes(){
        return items;
    }

    /**
     * Parses whatever the amount label holds. The watchers only ever write "0" or a float's string
     * form, and both parse back.
     */
    public float getMoney(){
        return Float.valueOf(amount.getText().toString());
    }

    /**
     * The watcher goes on the amount label, so it fires on every recomputation. That includes the
     * two resets to "0" that refresh causes by clearing both inputs.
     */
    public void setAddClickListener(OnClickListener listener,TextWatcher watcher){
        add.setOnClickListener(listener);
        amount.addTextChangedListener(watcher);
    }

    /**
     * Needs currType to be non-null. Clearing weight and then price fires each watcher, so the
     * amount is always "0" after a type change.
     */
    private void refresh(){
        type.setText(currType.getType_name());
        label1.setText(currType.getUnit());
        label2.setText("元/"+currType.getUnit());

        weight.setText("");
        price.setText("");
    }

    public boolean isDelete(){
        return isDelete;
    }

    public void setDelete(boolean delete){
        isDelete=delete;
    }

    public PruductType getCurrType() {
        return currType;
    }

    /**
     * Returns the trimmed text, which may be empty; parsing is left to the caller.
     */
    public String getWeight(){
        return weight.getText().toString().trim();
    }

    public String getPrice(){
        return price.getText().toString().trim();
    }

}
