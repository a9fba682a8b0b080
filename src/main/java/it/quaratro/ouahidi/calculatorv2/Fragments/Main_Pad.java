/*
 * Shows a keypad of digits, four operator keys, equals, delete and a decimal separator, and hands
 * every key press to the host activity instead of handling input itself. The host must implement
 * OnMainFragmentInteractionListener: onAttach stores it and onDetach clears it. After onCreateView
 * inflates the layout, onActivityCreated looks up each button and then attaches its handlers, so
 * the button fields are only usable from that point on. changeSystemNum lets the host grey out
 * keys 2 to 9 and the separator while 0, 1, the operators, equals and delete stay active.
 */
package it.quaratro.ouahidi.calculatorv2.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import it.quaratro.ouahidi.calculatorv2.Compatibility.Utils;
import it.quaratro.ouahidi.calculatorv2.R;

public class Main_Pad extends Fragment {

    /**
     * Host activity that receives key presses; it is non-null only between onAttach and onDetach,
     * and the per-button handlers call it without a null check.
     */
    private OnMainFragmentInteractionListener mListener;

    /**
     * Filled from the inflated layout by initComponents and null until onActivityCreated has run,
     * so changeSystemNum must not be called before that.
     */
    private Button btn0, btn1, btn2, btn3, btn4,
                btn5, btn6, btn7, btn8, btn9,
                btnEq, btnDel, btnDiv, btnMult,btnPlus,
                btnMin, btnDot;
    /**
     * Obtained when the fragment object is constructed and read only in initComponents to choose
     * the separator label.
     */
    private Utils utils = Utils.getInstance();


    /**
     * Fragments need a public no-argument constructor because the framework recreates them by
     * reflection when it restores state.
     */
    public Main_Pad() {
    }

    /**
     * Factory that attaches no arguments bundle; the fragment takes no configuration, and
     * everything it needs from the host arrives through the listener in onAttach.
     */
    public static Main_Pad newInstance() {

        Main_Pad fragment = new Main_Pad();
        return fragment;
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * This runs after onCreateView, so getView() already returns the inflated layout.
     * initComponents must come before initListeners because the listeners are set on the fields it
     * fills.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initComponents();
        initListeners();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main__pad, container, false);
    }

    /**
     * Forwards a view to the host only while attached, unlike the per-button handlers, which
     * assume the listener is set.
     */
    public void onButtonPressed(View view) {
        if (mListener != null) {
            mListener.onMainButtonClick(view);
        }
    }

    /**
     * Fails fast with a RuntimeException when the hosting context does not implement the listener
     * interface, so after a successful attach mListener always holds the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMainFragmentInteractionListener) {
            mListener = (OnMainFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Releases the reference to the activity so that a detached fragment does not keep it
     * reachable.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Contract the host implements. It receives the pressed view itself and can tell the keys
     * apart by the view's id.
     */
    public interface OnMainFragmentInteractionListener {
        void onMainButtonClick(View view);
        void onMainLongButtonClick(View view);
    }

    private void initComponents(){

        btn0 = (Button) getView().findViewById(R.id.btn0);
        btn1 = (Button) getView().findViewById(R.id.btn1);
        btn2 = (Button)  getView().findViewById(R.id.btn2);
        btn3 = (Button) getView().findViewById(R.id.btn3);
        btn4 = (Button)  getView().findViewById(R.id.btn4);
        btn5 = (Button) getView().findViewById(R.id.btn5);
        btn6 = (Button)  getView().findViewById(R.id.btn6);
        btn7 = (Button)  getView().findViewById(R.id.btn7);
        btn8 = (Button)  getView().findViewById(R.id.btn8);
        btn9 = (Button)  getView().findViewById(R.id.btn9);
        btnEq = (Button)  getView().findViewById(R.id.btnEq);
        btnDel = (Button)  getView().findViewById(R.id.btnDel);
        btnDiv = (Button)  getView().findViewById(R.id.btnDiv);
        btnMult = (Button)  getView().findViewById(R.id.btnMult);
        btnPlus = (Button)  getView().findViewById(R.id.btnPlus);
        btnMin = (Button)  getView().findViewById(R.id.btnMin);
        btnDot = (Button)  getView().findViewById(R.id.btnDot);

        // When differentSettingsComma() returns true only the visible label changes to a comma.
        // The view id stays btnDot, so the host still recognises the key by that id.
        if(utils.differentSettingsComma())
            btnDot.setText(",");

    }

    /**
     * Each key sends the clicked view to onMainButtonClick; the handlers differ only in the button
     * they are attached to, and the delete key also gets a long-press handler at the end.
     */
    private void initListeners(){

        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btnEq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btnMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btnMult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });
        btnDiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btnDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onMainButtonClick(v);
            }
        });

        // Returning true marks the long press as consumed, so releasing the delete key afterwards
        // does not also fire its ordinary click handler.
        btnDel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onMainLongButtonClick(v);
                return true;
            }
        });

    }

    /*-----#Setters#-----*/
    public void changeSystemNum(Boolean b) {

        // Enables or disables keys 2 to 9 and the separator together, and never touches 0 and 1.
        // For example, changeSystemNum(false) leaves only the digits 0 and 1, the four operators,
        // equals and delete clickable.
        btn2.setEnabled(b);
        btn3.setEnabled(b);
        btn4.setEnabled(b);
        btn5.setEnabled(b);
        btn6.setEnabled(b);
        btn7.setEnabled(b);
        btn8.setEnabled(b);
        btn9.setEnabled(b);
        btnDot.setEnabled(b);

        // The text colour is switched along with the enabled state so that disabled keys also look
        // inactive. The two colours come from the textColor and textColorDisabled resources.
        if(b) {
            btn2.setTextColor(getResources().getColor(R.color.textColor));
            btn3.setTextColor(getResources().getColor(R.color.textColor));
            btn4.setTextColor(getResources().getColor(R.color.textColor));
            btn5.setTextColor(getResources().getColor(R.color.textColor));
            btn6.setTextColor(getResources().getColor(R.color.textColor));
            btn7.setTextColor(getResources().getColor(R.color.textColor));
            btn8.setTextColor(getResources().getColor(R.color.textColor));
            btn9.setTextColor(getResources().getColor(R.color.textColor));
            btnDot.setTextColor(getResources().getColor(R.color.textColor));
        }
        else {
            btn2.setTextColor(getResources().getColor(R.color.textColorDisabled));
            btn3.setTextColor(getResources().getColor(R.color.textColorDisabled));
            btn4.setTextColor(getResources().getColor(R.color.textColorDisabled));
            btn5.setTextColor(getResources().getColor(R.color.textColorDisabled));
            btn6.setTextColor(getResources().getColor(R.color.textColorDisabled));
            btn7.setTextColor(getResources().getColor(R.color.textColorDisabled));
            btn8.setTextColor(getResources().getColor(R.color.textColorDisabled));
            btn9.setTextColor(getResources().getColor(R.color.textColorDisabled));
            btnDot.setTextColor(getResources().getColor(R.color.textColorDisabled));
        }

    }
    /*-----#Setters#-----*/

}
