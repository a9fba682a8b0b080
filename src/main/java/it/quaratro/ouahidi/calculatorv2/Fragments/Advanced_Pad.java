package it.quaratro.ouahidi.calculatorv2.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.viewpagerindicator.CirclePageIndicator;

import it.quaratro.ouahidi.calculatorv2.Adapters.MyPagerAdapterAdvanced;
import it.quaratro.ouahidi.calculatorv2.CustomViews.VerticalViewPager;
import it.quaratro.ouahidi.calculatorv2.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Advanced_Pad.OnAdvancedFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Advanced_Pad#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Advanced_Pad extends Fragment{

    private VerticalViewPager vpPager;
    private MyPagerAdapterAdvanced adapterViewPager;
    private Fourth_Pad fourth_pad;

    private OnAdvancedFragmentInteractionListener mListener;

    public Advanced_Pad() {
        // Required empty public constructor
    }

    // TODO: Rename and change types and number of parameters
    public static Advanced_Pad newInstance() {
        Advanced_Pad fragment = new Advanced_Pad();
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
        return inflater.inflate(R.layout.fragment_advanced__pad, container, false);
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            // Calls after onDetach are ignored, because mListener is null by then.
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here rather than in onCreate because getView() is non-null only after
        // onCreateView returns.
        vpPager = (VerticalViewPager) this.getView().findViewById(R.id.vpPagerAdvanced);
        adapterViewPager = new MyPagerAdapterAdvanced(getChildFragmentManager());
        final CirclePageIndicator circlePageIndicator = (CirclePageIndicator) this.getView().findViewById(R.id.circlePagerIndicator);
        // The indicator is made vertical to match the VerticalViewPager.
        circlePageIndicator.setOrientation(LinearLayout.VERTICAL);
        vpPager.setAdapter(adapterViewPager);
        // The pager's adapter must already be set before the indicator is bound to it.
        circlePageIndicator.setViewPager(vpPager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity without the interface fails immediately.
        if (context instanceof OnAdvancedFragmentInteractionListener) {
            mListener = (OnAdvancedFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }


    }

    /**
     * Indica al Viewpager permette lo scroll verticale.
     * @param enabled flag che indica se permettere lo scroll verticale.
     */
    public void setViewPagerEnabled(boolean enabled){
        // vpPager is assigned in onActivityCreated, so calling this earlier throws
        // NullPointerException.
        vpPager.setPagingEnabled(enabled);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The detached activity is not kept referenced.
        mListener = null;
    }

    /**
     Attiva/disattiva pulsanti Esadecimali in Fourth_Pad.
     */
    public void changeSystemNum(Boolean enabled) {
        // The cast assumes page 2 is a Fourth_Pad. If null is returned, the next call throws.
        fourth_pad = (Fourth_Pad) adapterViewPager.getRegisteredFragment(2);
        fourth_pad.changeSystemNum(enabled);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnAdvancedFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
