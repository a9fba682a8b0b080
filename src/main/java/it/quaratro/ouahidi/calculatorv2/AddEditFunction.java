/*
 * Runs the screen where the user enters or edits a plotted function along with its visibility
 * flag, color, x domain bounds and sample count. It returns these values to the caller as a Bundle
 * stored under BUNDLE with RESULT_OK, or returns RESULT_CANCELED on cancel. onCreate picks the
 * theme, fills the form from the launching Intent in edit mode or from-memory mode, and wires the
 * listeners. The system soft keyboard is suppressed, and two in-app panels replace it: a function
 * keyboard for etFunction and a numeric pad for the three numeric fields, with currentEditText
 * routing numeric keys to the last touched field. Each key handler splits the text at the cursor
 * into start and end, changes start, rejoins them and puts the cursor at the end of the new start.
 */
package it.quaratro.ouahidi.calculatorv2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;

import it.quaratro.ouahidi.calculatorv2.Engine.FunctionManager;

public class AddEditFunction extends AppCompatActivity {

//Bundle Constant
    public static final String BUNDLE = "bundleAddFunction";

//Variables

    private Bundle resultBundle;
    private CheckBox swVisibility;
    private EditText etFunction;
    private EditText etSamples;
    private Button btnDone;
    private Button btnCancel;
    private Button btnDeleteKey;
    private SlidingPaneLayout customKeyboard;
    private LinearLayout customNumericPad;
    private EditText domainMaxX;
    private EditText domainMinX;
    private ColorPickerView colorPickerView;
    private Button btnDotNumericFunc;
    private Button btnDotFunctionFunc;
    /**
     * Names the field the numeric pad writes to: DOMAIN_MAX_X, DOMAIN_MIN_X or SAMPLES. It starts
     * at the int default 0, which equals DOMAIN_MAX_X, so numeric keys pressed before any numeric
     * field is touched go into domainMaxX.
     */
    private int currentEditText;
    private String strFunction;

    /**
     * ID sent back with the result. Only edit mode sets it from the Intent, using -1 if the extra
     * is absent. In every other case it keeps the field default 0.
     */
    int idCurrentEditable;

    /**
     * Shared FunctionManager singleton. It answers the decimal-comma setting and validates the
     * function, domain and samples before a result is returned.
     */
    FunctionManager fm = FunctionManager.getInstance();


//Numeric pad target fields
    private final int DOMAIN_MAX_X = 0;
    /**
     * With DOMAIN_MAX_X (0), these codes are the only values assigned to currentEditText. The
     * switches in the numeric handlers compare against them.
     */
    private final int DOMAIN_MIN_X = 1;
    private final int SAMPLES = 2;
    /**
     * Preference value read at the start of onCreate. "0" selects the light plot style and "1" the
     * dark one.
     */
    private String currentTheme;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
//GET CURRENT THEME
        currentTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("plot_theme", "0");

        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up. Any value other than "0" or "1" leaves the activity's declared theme in place.
        switch (currentTheme){
            case "0":
                setTheme(R.style.LigthPlot);
                break;
            case "1":
                setTheme(R.style.DarkPlot);
                break;
        }

        super.onCreate(savedInstanceState);

//VIEW CREATION
        setContentView(R.layout.activity_add_edit_function);

//GET ACTION BAR/TOOL BAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

//ADAPTIVE KEYBOARD
        customKeyboard = (SlidingPaneLayout) findViewById(R.id.customKeybord);
        customNumericPad= (LinearLayout) findViewById(R.id.function_numeric_pad);

//GET INTENT/BUNDLE
        Intent intent = getIntent();
        // Starts empty on each onCreate and is filled only when Done passes all three checks.
        resultBundle = new Bundle();


//GET COMPONENT REFERENCE (VIEW)
        swVisibility = (CheckBox) findViewById(R.id.swVisibility);
        etFunction = (EditText) findViewById(R.id.etFunction);
        etSamples = (EditText) findViewById(R.id.etSamples);
        domainMinX = (EditText) findViewById(R.id.domainMinX);
        domainMaxX = (EditText) findViewById(R.id.domainMaxX);
        colorPickerView = (ColorPickerView) findViewById(R.id.colorPicker);
        btnDone = (Button) findViewById(R.id.btnDone);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnDeleteKey = (Button) findViewById(R.id.btnDeleteKey);
        btnDotNumericFunc = (Button) findViewById(R.id.btnDotNumericFunc);
        btnDotFunctionFunc = (Button) findViewById(R.id.btnDotFunctionFunc);

//CHANGE BUTTON FUNCTIONS
        if (fm.getUtils().differentSettingsComma()){//IF . IS COMMA CHANGE
            btnDotFunctionFunc.setText(",");
            btnDotNumericFunc.setText(",");
        }

//EDIT MODE (IF)
        if(intent.getBooleanExtra(PlotActivity.EDIT, false)){//TRUE: graph edit

            swVisibility.setChecked(intent.getBooleanExtra(PlotActivity.VISIBLE,false) );

            if (fm.getUtils().differentSettingsComma()){//IF . IS COMMA

                etFunction.setText(intent.getStringExtra(PlotActivity.FUNCTION));//FILL ALL FORM.
                // Domain bounds arrive as strings with dots. In comma mode each dot is shown as a
                // comma, so "-3.5" appears as "-3,5".
                domainMinX.setText(intent.getStringExtra(PlotActivity.DOMAIN_MIN_X).replaceAll("\\.",","));
                domainMaxX.setText(intent.getStringExtra(PlotActivity.DOMAIN_MAX_X).replaceAll("\\.",","));
                // Samples arrive as an int, with 50 if the extra is missing. Its text has no dot,
                // so the replace leaves it unchanged.
                etSamples.setText((""+intent.getIntExtra(PlotActivity.SAMPLES, 50)).replaceAll("\\.",","));
            } else {
                etFunction.setText(intent.getStringExtra(PlotActivity.FUNCTION));//FILL ALL FORM.
                domainMinX.setText(intent.getStringExtra(PlotActivity.DOMAIN_MIN_X));
                domainMaxX.setText(intent.getStringExtra(PlotActivity.DOMAIN_MAX_X));
                etSamples.setText(""+intent.getIntExtra(PlotActivity.SAMPLES, 50));
            }


            // Puts the cursor after the last character so key presses append to the loaded
            // function.
            etFunction.setSelection(etFunction.getText().toString().length());//(en: SET CURSOR IN FUNCTION FIELD AT THE END OF TEXT); (it: SPOSTA IL CURSORE NEL FIELD ALLA FINE DEL TESTO)

            // -1 is used as the color when the extra is missing.
            colorPickerView.setInitialColor(intent.getIntExtra(PlotActivity.COLOR, -1), true);

            idCurrentEditable = intent.getIntExtra(PlotActivity.ID, -1);
        }

//FROM MEMORY (IF)
        if(intent.getBooleanExtra(PlotActivity.FROM_MEMORY,false)){//TRUE: from memory
            String s = intent.getStringExtra(PlotActivity.FUNCTION).replaceAll(",",";");//change , in ;

            if (fm.getUtils().differentSettingsComma()){//IF . IS COMMA
                s = s.replaceAll("\\.",",");
            }
            etFunction.setText(s);
            etFunction.setSelection(etFunction.getText().toString().length());
        }


//ON DONE CLICK
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fragment back stack is popped before any validation, so this happens even
                // when a check fails and the screen stays open.
                getSupportFragmentManager().popBackStack();

                // Checks run in order: function, then domain, then samples, each on the raw field
                // text. Only the first failing check shows its toast. A result is set and the
                // activity finished only when all three pass.
                if (fm.isFunction(etFunction.getText().toString())) /*(en: IS FUNCTION CORRECT)(it: SE LA FUNZIONE è CORRETTA)*/
                {


                    if (fm.isDomainCorrect(domainMinX.getText().toString(), domainMaxX.getText().toString())) /*(en: IS DOMAIN CORRECT)(it: SE IL DOMINIO è CORRETTO)*/
                    {

                        if (fm.isSamplesCorrect(etSamples.getText().toString())) /*(en: IS SAMPLES CORRECT)(it: SE IL NUMERO DI SAMPLES è CORRETTO)*/
                        {

                            // The function is only lower-cased and trimmed. Its commas are kept,
                            // unlike those in the numeric fields below.
                            String s = etFunction.getText().toString().toLowerCase().trim();//with toLowerCase() convert function in lowerCase; with trim() delete empty space
                            AddEditFunction.this.resultBundle.putCharSequence(PlotActivity.FUNCTION, s);
                            AddEditFunction.this.resultBundle.putInt(PlotActivity.COLOR, colorPickerView.getSelectedColor());
                            AddEditFunction.this.resultBundle.putBoolean(PlotActivity.VISIBLE, swVisibility.isChecked());

                            // Numeric fields are trimmed and every comma becomes a dot, so " -2,5"
                            // becomes "-2.5". Samples go back as a string even though they arrived
                            // as an int.
                            s = etSamples.getText().toString().toLowerCase().trim().replaceAll(",",".");

                            AddEditFunction.this.resultBundle.putCharSequence(PlotActivity.SAMPLES, s);
                            s = domainMinX.getText().toString().toLowerCase().trim().replaceAll(",",".");
                            AddEditFunction.this.resultBundle.putCharSequence(PlotActivity.DOMAIN_MIN_X, s);
                            s = domainMaxX.getText().toString().toLowerCase().trim().replaceAll(",",".");
                            AddEditFunction.this.resultBundle.putCharSequence(PlotActivity.DOMAIN_MAX_X, s);
                            // Returns the edited ID in edit mode, or 0 for a new function.
                            AddEditFunction.this.resultBundle.putInt(PlotActivity.ID,idCurrentEditable);

                            Intent intent = new Intent();
                            intent.putExtra(AddEditFunction.BUNDLE, resultBundle);
                            // The caller reads the values from the Bundle stored under BUNDLE in
                            // this Intent.
                            AddEditFunction.this.setResult(RESULT_OK, intent);
                            finish();
                        } else {//ELSE3 IF NOT CORRECT
                            /*(en: if samples isn't correct) (it: if Samples is not correct)*/
                            showToast(getString(R.string.incorrect_sample));

                        }
                    } else {//ELSE2 IF NOT CORRECT
                        /*(en: if domain isn't correct) (it: if domain is not correct)*/
                        showToast(getString(R.string.incorrect_domain));

                    }

                } else {//ELSE1 IF NOT CORRECT
                    /*(en: if function is not correct)(it: if function is not correct)*/
                    showToast(getString(R.string.not_a_function));

                }
            }
        });


//ON CANCEL
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is put in the result, so all form edits are discarded.
                setResult(RESULT_CANCELED);
                finish();

            }
        });


//SHOW KEYBOARD
        etFunction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the function keyboard and hides the numeric pad. Input type is then set to
                // none so the system keyboard does not open, while the text stays selectable so a
                // cursor can still be placed.
                customKeyboardVisibile();
                etFunction.setInputType(InputType.TYPE_NULL);
                etFunction.setRawInputType(Configuration.KEYBOARD_NOKEYS);
                etFunction.setTextIsSelectable(true);
                // Returning false lets the EditText handle the touch itself, so the cursor still
                // moves to the touched position.
                return false;
            }
        });

//DELETE_KEY LONG CLICK
        btnDeleteKey.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // A long press on delete removes all text before the cursor and keeps what
                // follows, leaving the cursor at position 0. For example, "sin(x)+1" with the
                // cursor after ")" becomes "+1". start is still cut at the cursor but is then
                // replaced by an empty string.
                int index;
                String stringa, start, end;
                if(etFunction.getText().toString().length()!=0)//se non è premuto in modo vuoto
                {
                    index= etFunction.getSelectionEnd();
                    stringa= etFunction.getText().toString();
                    start = stringa.substring(0, index );
                    end = stringa.substring(index, stringa.length());
                    start ="";//elimina tutto prima del cursore
                    stringa=start+end;
                    etFunction.setText(stringa);
                    etFunction.setSelection(start.length());
                }
                // Returning true consumes the long press, so a plain click is not also delivered
                // to the delete button.
                return true;
            }
        });

//ON domainMinX CLICK
        domainMinX.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The field is cleared only when it holds exactly the "-∞" text, so the user types
                // over it instead of after it. This check runs on every touch event the field
                // receives.
                if(domainMinX.getText().toString().compareTo("-\u221e")==0)domainMinX.setText("");

                // Routes later numeric pad keys and numeric deletes to the lower bound.
                currentEditText = DOMAIN_MIN_X;

                customNumericPadVisibile();
                domainMinX.setInputType(InputType.TYPE_NULL);
                domainMinX.setRawInputType(Configuration.KEYBOARD_NOKEYS);
                domainMinX.setTextIsSelectable(true);
                return false;
            }
        });

//ON domainMaxX CLICK
        domainMaxX.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Same as for the lower bound, but the cleared text is exactly "+∞".
                if(domainMaxX.getText().toString().compareTo("+\u221e")==0)domainMaxX.setText("");

                currentEditText = DOMAIN_MAX_X;

                customNumericPadVisibile();
                domainMaxX.setInputType(InputType.TYPE_NULL);
                domainMaxX.setRawInputType(Configuration.KEYBOARD_NOKEYS);
                domainMaxX.setTextIsSelectable(true);
                return false;
            }
        });

//ON etSamples CLICK
        etSamples.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The samples field has no placeholder text to clear. It only becomes the numeric
                // pad target.
                currentEditText = SAMPLES;

                customNumericPadVisibile();
                etSamples.setInputType(InputType.TYPE_NULL);
                etSamples.setRawInputType(Configuration.KEYBOARD_NOKEYS);
                etSamples.setTextIsSelectable(true);
                return false;
            }
        });


    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so the saved function, samples, color and visibility
        // replace whatever onCreate filled in from the Intent.
        super.onRestoreInstanceState(savedInstanceState);

        //load layout
        etSamples.setText(savedInstanceState.getCharSequence("Samples"));
        etFunction.setText(savedInstanceState.getCharSequence("Function").toString());
        colorPickerView.setInitialColor(savedInstanceState.getInt("Color"), true);
        swVisibility.setChecked(savedInstanceState.getBoolean("Visible"));

    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        //save layout
        savedInstanceState.putCharSequence("Function",etFunction.getText());
        // Keys written here must match the ones read in onRestoreInstanceState.
        savedInstanceState.putInt("Color",colorPickerView.getSelectedColor());
        savedInstanceState.putBoolean("Visible",swVisibility.isChecked());
        savedInstanceState.putCharSequence("Samples",etSamples.getText());

        super.onSaveInstanceState(savedInstanceState);
    }




    /**
     * Used for the three validation messages on Done.
     */
    private void showToast(String message){//show a short text

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows the function keyboard and hides the numeric pad, so at most one panel is visible.
     * slide_up is attached only when the keyboard was GONE, so repeated touches do not replay the
     * animation.
     */
    private void customKeyboardVisibile() {
        customNumericPad.setVisibility(View.GONE);
        if (customKeyboard.getVisibility() == View.GONE) {//view non visibile
            //definiamo le animazione, tutte le animazione sono nel file xml
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
            //settaggio animazione
            customKeyboard.setAnimation(animation);
            //rendiamo visibile la vista
            customKeyboard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of customKeyboardVisibile: hides the function keyboard and slides up the numeric pad
     * only if it was GONE.
     */
    private void customNumericPadVisibile(){

        customKeyboard.setVisibility(View.GONE);

        if(customNumericPad.getVisibility()== View.GONE){
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);

            customNumericPad.setAnimation(animation);
            customNumericPad.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Hides both panels. slide_down is attached only to a panel that is currently visible, so a
     * hidden panel is not animated.
     */
    public void  onDoneClick(View v){

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);

        if (customNumericPad.getVisibility() == View.VISIBLE)
            customNumericPad.setAnimation(animation);
        if (customKeyboard.getVisibility() == View.VISIBLE)
            customKeyboard.setAnimation(animation);
        customKeyboard.setVisibility(View.GONE);
        customNumericPad.setVisibility(View.GONE);
    }


    /**
     * Backspace for the function field. It removes the one character before the cursor. For
     * example, "sin(x)" with the cursor after "(" becomes "sinx)" with the cursor at 3. An empty
     * field is left untouched.
     */
    public void onDeleteClick(View v){
        int index;
        String stringa, start, end;
        if(etFunction.getText().toString().length()!=0)//se non è premuto in modo vuoto
        {
            index= etFunction.getSelectionEnd();//tolgo un passo Back
            stringa= etFunction.getText().toString();
            start = stringa.substring(0, index );
            end = stringa.substring(index, stringa.length());

            // With the cursor at 0 nothing is removed, but the text is still set again and the
            // cursor stays at 0.
            if(start.length()!=0)start = start.substring(0, start.length() - 1);

            stringa=start+end;//e ci sta anche se è 0
            etFunction.setText(stringa);
            etFunction.setSelection(start.length());
        }
    }


    /**
     * Inserts the pressed button's label at the cursor. Only the selection end is used, so with a
     * range selected the label goes after it and the selected text stays. For example, "x+1" with
     * the cursor after "x" and label "*" gives "x*+1", with the cursor after "*".
     */
    public void onUniversalButtonClick(View v){
        Button btn = (Button) v;
        String data = (String) btn.getText();

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start=start+data;
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }


    /**
     * Same insertion as onUniversalButtonClick, but into the numeric field named by
     * currentEditText. A value outside the three codes changes nothing.
     */
    public void onUniversalNumericButtonClick(View v){

        Button btn = (Button) v;
        String data = (String) btn.getText();

        int index; String stringa, start, end;

        switch (currentEditText){
            case DOMAIN_MAX_X:
                index= domainMaxX.getSelectionEnd();
                stringa= domainMaxX.getText().toString();
                start = stringa.substring(0, index );
                end = stringa.substring(index, stringa.length());
                start=start+data;
                stringa=start+end;
                domainMaxX.setText(stringa);
                domainMaxX.setSelection(start.length());
                break;
            case DOMAIN_MIN_X:
                index= domainMinX.getSelectionEnd();
                stringa= domainMinX.getText().toString();
                start = stringa.substring(0, index );
                end = stringa.substring(index, stringa.length());
                start=start+data;
                stringa=start+end;
                domainMinX.setText(stringa);
                domainMinX.setSelection(start.length());
                break;
            case SAMPLES:

                index= etSamples.getSelectionEnd();
                stringa= etSamples.getText().toString();
                start = stringa.substring(0, index );
                end = stringa.substring(index, stringa.length());
                start=start+data;
                stringa=start+end;
                etSamples.setText(stringa);
                etSamples.setSelection(start.length());

                break;
        }


    }

    /**
     * Backspace for the numeric field named by currentEditText, with the same steps as
     * onDeleteClick. An empty field is left alone, and a cursor at 0 removes nothing.
     */
    public void onDeleteNumericClick(View v){

        int index;
        String stringa, start, end;

        switch (currentEditText){
            case DOMAIN_MAX_X:
                if(domainMaxX.getText().toString().length()!=0)//se non è premuto in modo vuoto
                {
                    index= domainMaxX.getSelectionEnd();//tolgo un passo Back
                    stringa= domainMaxX.getText().toString();
                    start = stringa.substring(0, index );
                    end = stringa.substring(index, stringa.length());

                    if(start.length()!=0)start = start.substring(0, start.length() - 1);

                    stringa=start+end;//e ci sta anche se è 0
                    domainMaxX.setText(stringa);
                    domainMaxX.setSelection(start.length());
                }
                break;
            case DOMAIN_MIN_X:

                if(domainMinX.getText().toString().length()!=0)//se non è premuto in modo vuoto
                {
                    index= domainMinX.getSelectionEnd();//tolgo un passo Back
                    stringa= domainMinX.getText().toString();
                    start = stringa.substring(0, index );
                    end = stringa.substring(index, stringa.length());

                    if(start.length()!=0)start = start.substring(0, start.length() - 1);

                    stringa=start+end;//e ci sta anche se è 0
                    domainMinX.setText(stringa);
                    domainMinX.setSelection(start.length());
                }



                break;
            case SAMPLES:


                if(etSamples.getText().toString().length()!=0)//se non è premuto in modo vuoto
                {
                    index= etSamples.getSelectionEnd();//tolgo un passo Back
                    stringa= etSamples.getText().toString();
                    start = stringa.substring(0, index );
                    end = stringa.substring(index, stringa.length());

                    if(start.length()!=0)start = start.substring(0, start.length() - 1);

                    stringa=start+end;//e ci sta anche se è 0
                    etSamples.setText(stringa);
                    etSamples.setSelection(start.length());
                }



                break;
        }
    }

    /**
     * Inserts the label followed by "(" so the argument is typed next. For example, "x+" with
     * label "sin" becomes "x+sin(", with the cursor after "(".
     */
    public void onFunctionButtonClick(View v){

        Button btn=(Button)v;
        String data=(String)btn.getText();

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start=start+data+"(";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }




    /**
     * Wraps everything before the cursor in a square root written as the power 1÷2, leaving text
     * after the cursor untouched. For example, "x+1+2" with the cursor after "x+1" becomes
     * "(x+1)^(1÷2)+2", with the cursor after the wrapper. The other under* methods below use the
     * same steps with a different wrapper.
     */
    public void underRoot(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="("+start+")^(1÷2)";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }
    /**
     * Squares the text before the cursor, so "x" becomes "(x)^2".
     */
    public void underSquare(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="("+start+")"+"^"+"2";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }
    /**
     * Leaves the cursor right after "^" so the exponent is typed next. For example, "x" becomes
     * "(x)^".
     */
    public void underSquareElevation(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="("+start+")^";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }
    /**
     * Takes the reciprocal of the text before the cursor, so "x" becomes "1÷(x)". With the cursor
     * at 0 the result is "1÷()".
     */
    public void underDenominator(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="1÷("+start+")";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }
    /**
     * Makes the text before the cursor the exponent of e, so "x" becomes "e^(x)".
     */
    public void underExponential(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="e^"+"("+start+")";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }
    /**
     * Wraps the text before the cursor as "abs(...)".
     */
    public void underAbs(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="abs"+"("+start+")";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }
    /**
     * Wraps the text before the cursor as "log(...)".
     */
    public void underLogarithm(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="log"+"("+start+")";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }
    /**
     * Wraps the text before the cursor as "ln(...)".
     */
    public void underNaturalLogarithm(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="ln"+"("+start+")";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }

    /**
     * Wraps the text before the cursor as "cos(...)".
     */
    public void underCos(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="cos"+"("+start+")";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }
    /**
     * Wraps the text before the cursor as "sin(...)".
     */
    public void underSin(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="sin"+"("+start+")";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }
    /**
     * Wraps the text before the cursor as "tan(...)".
     */
    public void underTan(View v){

        int index; String stringa, start, end;
        index= etFunction.getSelectionEnd();
        stringa= etFunction.getText().toString();
        start = stringa.substring(0, index );
        end = stringa.substring(index, stringa.length());
        start="tan"+"("+start+")";
        stringa=start+end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }

    /**
     * Puts the text before the cursor in parentheses, so "x+1" becomes "(x+1)", with the cursor
     * after ")".
     */
    public void underBrakets(View v) {

        int index;
        String stringa, start, end;
        index = etFunction.getSelectionEnd();
        stringa = etFunction.getText().toString();
        start = stringa.substring(0, index);
        end = stringa.substring(index, stringa.length());
        start = "(" + start + ")";
        stringa = start + end;
        etFunction.setText(stringa);
        etFunction.setSelection(start.length());
    }

}
