/*
 * Shows a second keypad of twelve keys, with ids such as btnSquared, btnPi and btnOpenBracket, and
 * hands each press to the host activity through OnSecondaryFragmentInteractionListener. onAttach
 * captures the host and throws if the activity does not implement the interface, and onDetach
 * releases it. After onCreateView inflates the layout, onActivityCreated first looks up the
 * buttons and then attaches a click handler to each one. Each handler calls onSecondaryButtonClick
 * with the pressed view, so the host decides what a key does.
 */
package it.quaratro.ouahidi.calculatorv2.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import it.quaratro.ouahidi.calculatorv2.R;

public class Secondary_Pad extends Fragment {

    /**
     * Keys under which onCreate looks for two optional strings in the arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach. The click handlers call it without a null check, so
     * they rely on clicks arriving only while the fragment is attached.
     */
    private OnSecondaryFragmentInteractionListener mListener;

    /**
     * Filled by initComponents from the inflated layout; these stay null until onActivityCreated
     * has run.
     */
    private Button btnSquared, btnCubed, btnX_to_the,
            btnSqrt, btnXcubed, btnXroot, btn_1_x,
            btnFactorial, btnPi, btnE, btnOpenBracket,
            btnCloseBracket;

    /**
     * Required public no-argument constructor, which the framework uses to recreate the fragment
     * when it restores state.
     */
    public Secondary_Pad() {
    }

    public static Secondary_Pad newInstance(String param1, String param2) {
        Secondary_Pad fragment = new Secondary_Pad();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional: with no bundle, both string fields keep their default value of
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager inserts the returned view into the
        // container itself.
        return inflater.inflate(R.layout.fragment_secondary__pad, container, false);
    }

    /**
     * getView() is available here because onCreateView has already run, and initComponents has to
     * precede initListeners since the listeners are set on the fields it fills.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initComponents();
        initListeners();
    }

    /**
     * Null-checked forwarder: it does nothing once the fragment is detached.
     */
    public void onButtonPressed(View view) {
        if (mListener != null) {
            mListener.onSecondaryButtonClick(view);
        }
    }

    /**
     * Binds the host activity as the listener. A host that does not implement the interface is
     * rejected at attach time with a RuntimeException rather than later at the first click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnSecondaryFragmentInteractionListener) {
            mListener = (OnSecondaryFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Clears the listener so the detached fragment holds no reference to the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Contract the host implements. It receives the clicked view and can distinguish keys by the
     * view's id.
     */
    public interface OnSecondaryFragmentInteractionListener {
        void onSecondaryButtonClick(View view);
    }

    private void initComponents(){

        btnSquared = (Button) getView().findViewById(R.id.btnSquared);
        btnCubed = (Button) getView().findViewById(R.id.btnCubed);
        btnX_to_the = (Button) getView().findViewById(R.id.btnX_to_the);
        btnSqrt = (Button) getView().findViewById(R.id.btnSqrt);
        btnXcubed = (Button) getView().findViewById(R.id.btnXcubed);
        // The field name and the layout id differ here: the view handed to the host carries the id
        // btnRootX, and that is the id the host has to match.
        btnXroot = (Button) getView().findViewById(R.id.btnRootX);
        btn_1_x = (Button) getView().findViewById(R.id.btn_1_x);
        btnFactorial = (Button) getView().findViewById(R.id.btnFactorial);
        btnPi = (Button) getView().findViewById(R.id.btnPi);
        btnE = (Button) getView().findViewById(R.id.btnE);
        btnOpenBracket = (Button) getView().findViewById(R.id.btnOpenBracket);
        btnCloseBracket = (Button) getView().findViewById(R.id.btnCloseBracket);

    }

    /**
     * Each of the twelve handlers passes the clicked view unchanged to onSecondaryButtonClick, so
     * the order of registration has no effect.
     */
    private void initListeners(){

        btnSquared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btnCubed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btnX_to_the.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btnSqrt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btnXcubed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btn_1_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btnFactorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btnXroot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btnPi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btnE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btnOpenBracket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });

        btnCloseBracket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSecondaryButtonClick(v);
            }
        });
    }

}
