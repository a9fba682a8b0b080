/*
 * Shows a keypad page with number-base buttons (Dec, Hex, Bin), hex digit buttons A to F and Exp,
 * Drg and Abs buttons, and forwards every click to the hosting activity through
 * OnFourthFragmentInteractionListener. The host must implement that interface, or attaching fails.
 * Once the activity exists, onActivityCreated looks up the buttons, installs the click forwarders
 * and starts in base 10: A to F are disabled and Dec is shown as the selected base.
 * changeSystemNum later toggles A to F, and Advanced_Pad calls it on the fragment it gets from its
 * pager adapter at position 2. Text colours depend on the static MainActivity.currentTheme string.
 */
package it.quaratro.ouahidi.calculatorv2.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import it.quaratro.ouahidi.calculatorv2.MainActivity;
import it.quaratro.ouahidi.calculatorv2.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Fourth_Pad.OnFourthFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Fourth_Pad#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fourth_Pad extends Fragment {

    /**
     * These fields stay null until initComponents runs in onActivityCreated, so changeSystemNum
     * and the listener setup must not be called before the view exists.
     */
    private Button btnDec, btnHex, btnBin;
    private Button btnA, btnB, btnC, btnD, btnE, btnF;
    private Button btnExp, btnDrg, btnAbs;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached to a host that implements the interface.
     */
    private OnFourthFragmentInteractionListener mListener;


    public Fourth_Pad() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment Fourth_Pad.
     */
    public static Fourth_Pad newInstance() {
        // No arguments Bundle is set, so a recreated instance needs no saved arguments to rebuild
        // itself.
        Fourth_Pad fragment = new Fourth_Pad();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_fourth__pad, container, false);
    }

    // Gestisce l'evento al click
    public void onButtonPressed(View v) {
        // The null check drops a click that arrives while the fragment is detached.
        if (mListener != null) {
            mListener.onFourthButtonClick(v);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host activity that does not implement the listener fails here with a
        // RuntimeException, before the fragment is used.
        if (context instanceof OnFourthFragmentInteractionListener) {
            mListener = (OnFourthFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initComponents fills the button fields, and both initListeners and
        // changeSystemNum dereference them.
        initComponents();
        initListeners();
        // Starting with A to F disabled matches the base-10 default, so hex digits cannot be typed
        // until another base enables them.
        changeSystemNum(false);
        btnDec.setEnabled(false); // Imposta Dec come selezionato perchè Base 10 si usa di default

        int tColor = 0; // 0 = trasparente, non si vede!
        // The theme string is matched exactly; with "0" Dec gets textColorDisabledMaterial, with
        // "1" textColorDisabled, and any other value leaves tColor at 0.
        switch (MainActivity.currentTheme) {
            case "0":
                tColor = ContextCompat.getColor(this.getActivity(), R.color.textColorDisabledMaterial);
                break;
            case "1":
                tColor = ContextCompat.getColor(this.getActivity(), R.color.textColorDisabled);
                break;
        }
        btnDec.setTextColor(tColor); // Imposta campo Dec come disabilitato, perchè di default è in base 10.
    }

    private void initComponents() {
        btnDec = (Button) this.getView().findViewById(R.id.btnDec);
        btnHex = (Button) this.getView().findViewById(R.id.btnHex);
        btnBin = (Button) this.getView().findViewById(R.id.btnBin);

        btnA = (Button) this.getView().findViewById(R.id.btnA);
        btnB = (Button) this.getView().findViewById(R.id.btnB);
        btnC = (Button) this.getView().findViewById(R.id.btnC);
        btnD = (Button) this.getView().findViewById(R.id.btnD);
        btnE = (Button) this.getView().findViewById(R.id.btnE);
        btnF = (Button) this.getView().findViewById(R.id.btnF);

        btnExp = (Button) this.getView().findViewById(R.id.btnExp);
        btnDrg = (Button) this.getView().findViewById(R.id.btnDrg);
        btnAbs = (Button) this.getView().findViewById(R.id.btnAbs);
    }


    /**
     * Each button gets the same forwarder that passes the clicked View on, so the activity must
     * tell the buttons apart from that View.
     */
    private void initListeners(){
        // Inizializza i vari listener
        btnDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls mListener without the null check used in onButtonPressed, so it
                // relies on the fragment being attached when the click happens.
                mListener.onFourthButtonClick(v);
            }
        });

        btnHex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });

        btnBin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });

        btnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });

        btnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });

        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });

        btnD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });

        btnE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });

        btnF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });

        btnExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });

        btnDrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });

        btnAbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFourthButtonClick(v);
            }
        });
    }

    /**
     * Attiva/disattiva pulsanti Esadecimali.
     * Inoltre cambia di conseguenza il colore del testo.
     */
    public void changeSystemNum(Boolean enabled){
        // Both colours stay 0 unless the theme is "0" or "1". Because the parameter is a boxed
        // Boolean, a null argument fails when it is unboxed in setEnabled.
        int tColorDisabled = 0, tColorEnabled = 0;
        btnA.setEnabled(enabled);
        btnB.setEnabled(enabled);
        btnC.setEnabled(enabled);
        btnD.setEnabled(enabled);
        btnE.setEnabled(enabled);
        btnF.setEnabled(enabled);

        // Theme "0" pairs textColorDisabledMaterial with textColorAdvanced, and theme "1" pairs
        // textColorDisabled with textColor, so each theme has its own enabled and disabled look.
        switch (MainActivity.currentTheme) {
            case "0":
                tColorDisabled = ContextCompat.getColor(this.getActivity(), R.color.textColorDisabledMaterial);
                tColorEnabled = ContextCompat.getColor(this.getActivity(), R.color.textColorAdvanced);
                break;
            case "1":
                tColorDisabled = ContextCompat.getColor(this.getActivity(), R.color.textColorDisabled);
                tColorEnabled = ContextCompat.getColor(this.getActivity(), R.color.textColor);
                break;
        }

        // The text colour follows the enabled state, so disabled hex digits look greyed out; for
        // example, changeSystemNum(false) under theme "1" gives all six buttons textColorDisabled.
        if (enabled) { // Se sono abilitati (altri sistemi di numeri)...
            btnA.setTextColor(tColorEnabled);
            btnB.setTextColor(tColorEnabled);
            btnC.setTextColor(tColorEnabled);
            btnD.setTextColor(tColorEnabled);
            btnE.setTextColor(tColorEnabled);
            btnF.setTextColor(tColorEnabled);
        }
        else{ // ... Altrimenti, se base 10
            btnA.setTextColor(tColorDisabled);
            btnB.setTextColor(tColorDisabled);
            btnC.setTextColor(tColorDisabled);
            btnD.setTextColor(tColorDisabled);
            btnE.setTextColor(tColorDisabled);
            btnF.setTextColor(tColorDisabled);
        }
    }

    // Serve per "passare" gli eventi al contesto dell'activity che inizializza il fragment.
    public interface OnFourthFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFourthButtonClick(View v);
    }

}
