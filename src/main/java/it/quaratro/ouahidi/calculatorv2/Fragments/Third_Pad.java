/*
 * Shows a third keypad of twelve keys, whose ids name sine, cosine, tangent, their inverse and
 * hyperbolic forms, and logarithms. Each press goes to the host activity through
 * OnThirdFragmentInteractionListener. onAttach binds the host and throws if it does not implement
 * the interface, and onDetach releases it. Once the layout is inflated, onActivityCreated looks up
 * the buttons and a LinearLayout and then attaches the listeners. The layout gets a touch listener
 * that never consumes events.
 */
package it.quaratro.ouahidi.calculatorv2.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import it.quaratro.ouahidi.calculatorv2.R;

public class Third_Pad extends Fragment {

    /**
     * Bundle keys used by newInstance to write the two strings and by onCreate to read them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnThirdFragmentInteractionListener mListener;

    private Button btnSin, btnASin, btnSinH, btnCos, btnACos,
                    btnCosH, btnTan, btnATan, btnTanH, btnLn,
                    btnLog, btnLogxy;

    /**
     * Layout container found by the id listenerMy; initListeners gives it a touch listener.
     */
    private LinearLayout listenerMy;

    public Third_Pad() { }

    /**
     * Stores both strings in the arguments bundle. The framework keeps that bundle with the
     * fragment and restores it, so onCreate can read the values again after the fragment is
     * recreated.
     */
    public static Third_Pad newInstance(String param1, String param2) {
        Third_Pad fragment = new Third_Pad();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null when the fragment was built with the bare constructor instead of
        // newInstance; both fields then remain null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager attaches the returned view to the
       // container.
       return inflater.inflate(R.layout.fragment_third__pad, container, false);

    }

    /**
     * Forwards a view only while a listener is attached; the button handlers call the listener
     * directly instead.
     */
    public void onButtonPressed(View view) {
        if (mListener != null) {
            mListener.onThirdButtonClick(view);
        }
    }

    /**
     * Rejects a host that does not implement the interface with a RuntimeException as soon as the
     * fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnThirdFragmentInteractionListener) {
            mListener = (OnThirdFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Drops the activity reference so the detached fragment does not keep it alive.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * View lookups need the inflated layout, which exists by this callback. initComponents fills
     * the fields before initListeners uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initComponents();
        initListeners();
    }

    /**
     * Contract the host implements; the clicked view's id tells the host which function key was
     * pressed.
     */
    public interface OnThirdFragmentInteractionListener {
        void onThirdButtonClick(View view);
    }

    private void initComponents(){

        btnSin = (Button) getView().findViewById(R.id.btnSin);
        btnASin = (Button) getView().findViewById(R.id.btnASin);
        btnSinH = (Button) getView().findViewById(R.id.btnSinH);
        btnCos = (Button) getView().findViewById(R.id.btnCos);
        btnACos = (Button) getView().findViewById(R.id.btnACos);
        btnCosH = (Button) getView().findViewById(R.id.btnCosH);
        btnTan = (Button) getView().findViewById(R.id.btnTan);
        btnATan = (Button) getView().findViewById(R.id.btnATan);
        btnTanH = (Button) getView().findViewById(R.id.btnTanH);
        btnLn = (Button) getView().findViewById(R.id.btnLn);
        btnLog = (Button) getView().findViewById(R.id.btnLog);
        btnLogxy = (Button) getView().findViewById(R.id.btnLogxy);

        listenerMy = (LinearLayout) getView().findViewById(R.id.listenerMy);

    }

    /**
     * Each of the twelve handlers passes the clicked view unchanged to onThirdButtonClick.
     */
    private void initListeners(){

        btnSin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnASin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnSinH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnCos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnACos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnCosH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnLn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnLogxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnTan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnATan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        btnTanH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onThirdButtonClick(v);
            }
        });

        // Returning false leaves each touch event unconsumed, so it continues to the layout's own
        // touch handling as if no listener were set.
        listenerMy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }
}
