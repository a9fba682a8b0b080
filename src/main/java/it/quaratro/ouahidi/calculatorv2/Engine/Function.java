package it.quaratro.ouahidi.calculatorv2.Engine;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Function {


    /**
     * The list is static, shared by every Function and filled only through addItem.
     */
    public static ArrayList<FunctionItem> ITEMS = new ArrayList<FunctionItem> ();

    public static class FunctionItem {
        public int id;
        // A friendly string used to render a function in the UI
        public String expression;
        public boolean visibility;
        public int color;
        public String samples;
        public String domain;

        //Constructor
        public FunctionItem(int id, String expression, boolean visibility,int color, String samples, String domain) {
            this.id=id;
            this.samples=samples;
            this.expression = expression;
            this.domain = domain;
            this.visibility=visibility;
            this.color=color;
        }

        //Imposta la visibilita'
        public void setVisibility(boolean b) {
            visibility=b;
        }
    }

    int color;
    //Coordinate dei punti calcolati
    ArrayList<Double> yPoint = new ArrayList<Double>();
    ArrayList<Double> xPoint = new ArrayList<Double>();
    FunctionManager fm = FunctionManager.getInstance();
    ArrayList<Float> xPoints = new ArrayList<Float>();
    HashMap<ArrayList<Float>, ArrayList<Float>> points = new HashMap<ArrayList<Float>, ArrayList<Float>>();

    //massimo punto della x
    double maxX = 0;
    //stringa dell'espressione iniziale
    String ex;

    //Limiti del dominio impostabili dall'utente sotto forma di stringa
    String domainMinX;
    String domainMaxX = "";
    double maxY = 0;

    //Numero di punti calcolati per il grafico
    int samples = 50;
    double minX;
    double minY;

    boolean isChecked = false;

    Expression expression;
    //Constructor
    public Function(String expression) {
        this.ex = expression;

        // Commas become decimal points first. Semicolons then become the commas that the log-base
        // rewrite below looks for.
        expression = ordinaParentesi(expression.replaceAll(",", ".").replaceAll(";", ","));

        //log diventa log10, ln diventa log
        expression = expression.replaceAll("log", "log10");
        // "log" must become "log10" before "ln" becomes "log"; in the other order the new "log"
        // would be turned into "log10" too.
        expression = expression.replaceAll("ln", "log");

        //Inserisce la moltiplicazione fra un numero e Pi
        //per esempio "2Pi" ---> 2*π
        Pattern p = Pattern.compile("(\\d)(Pi)");
        Matcher m = p.matcher(expression);

        expression = m.replaceAll("$1*\u03c0");

        expression = expression.replaceAll("/","\u00F7");

        /*
        Tieni conto delle basi per i logaritmi
        log,X di questo=Log di questo/log di X
         */
        String logModificato=expression.replaceAll("\\,",")^(-1)*log10(");

        // Each "," is rewritten as ")^(-1)*log10(", so the first argument is the base. Example:
        // "log(2;8)" becomes "log10(2)^(-1)*log10(8)" = log10(8)/log10(2) = 3.
        this.expression = new Expression(logModificato, MathContext.DECIMAL32);
    }

    public void setExpression(String expression) {
        this.ex = expression;
        // Same rewriting as the constructor, so the two must change together. This one builds
        // Expression without a MathContext.
        expression = ordinaParentesi(expression.replaceAll(",", ".").replaceAll(";", ","));

        //log diventa log10, ln diventa log
        expression = expression.replaceAll("log", "log10");
        expression = expression.replaceAll("ln", "log");

        //Inserisce la moltiplicazione fra un numero e Pi
        //per esempio "2Pi" ---> 2*π
        Pattern p = Pattern.compile("(\\d)(Pi)");
        Matcher m = p.matcher(expression);

        expression = m.replaceAll("$1*\u03c0");

        expression = expression.replaceAll("/","\u00F7");

        /*
        Tieni conto delle basi per i logaritmi
        log,X di questo=Log di questo/log di X
         */
        String logModificato=expression.replaceAll("\\,",")^(-1)*log10(");

        this.expression = new Expression(logModificato);
    }

    //Ottieni il colore della funzione
    public int getColor() {
        return color;
    }

    //Imposta il colore
    public void setColor(int color) {
        this.color = color;
    }

    //Ottieni se viene disegnata su schermo o no
    public boolean isChecked() {
        return isChecked;
    }

    //Setta se la funzione viene delineata o no
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    //Ottieni il numero di sample
    public int getSamples() {
        return samples;
    }
    //Imposta il numero di sample
    public void setSamples(int samples) {
        this.samples = samples;
    }
    //Conosce la propria espressione
    public String getEx() {
        return ex;
    }
    //Qual è il massimo valore di X per lui
    public double getMaxX() {
        return maxX;
    }
    //Qual è il minimo valore di X per lui
    public double getMinX() {
        return minX;
    }
    //Imposta il massimo
    public void setMaxX(double maxX) {
        this.maxX = maxX;
    }
    //Imposta il minimo
    public void setMinX(double minX) {
        this.minX = minX;
    }
    //Imposta il minimo
    public void setMinY(double minY) {
        this.minY = minY;
    }
    //Stabilisce il massimo (da raffiguare)
    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }
    //Ottiene l'insieme di coordinate delle y
    public ArrayList<Double> getyPoint() {
        return yPoint;
    }
    //Ottiene l'insieme di coordinate della x
    public ArrayList<Double> getxPoint() {
        return xPoint;
    }

    //Calcola i punti

    public void calcPoint(){
        xPoint.clear();
        yPoint.clear();

        // These act as "no limit". A null domainMinX or an empty domainMaxX fails to parse, and
        // the extreme value stays.
        BigDecimal domainMinX = BigDecimal.valueOf(-Double.MAX_VALUE);
        BigDecimal domainMaxX = BigDecimal.valueOf(Double.MAX_VALUE);

        //Prende il dominio definito dall'utente in forma di stringa; se non è valido resta il valore estremo
        try{
            domainMaxX=new BigDecimal(getDomainMaxX());
        }catch(Exception ex){}
        try{
            domainMinX=new BigDecimal(getDomainMinX());
        }catch(Exception ex){}


        //Limita l'intervallo al dominio
        if(this.minX<(domainMinX.doubleValue()))
            this.minX=domainMinX.doubleValue();

        if(this.maxX>domainMaxX.doubleValue())
            this.maxX=domainMaxX.doubleValue();

        // The step is range / samples, taken from the double's string form. Example: minX -10,
        // maxX 10, samples 50 gives step 0.4, and x runs from -10 to 9.6. Equal bounds give step 0
        // and repeat minX.
        double range=Math.abs(this.maxX-this.minX);

        //Passo fra un punto e l'altro
        BigDecimal deltaX=new BigDecimal(range/this.samples+"");

        // x accumulates in BigDecimal, so adding the step 50 times does not drift the way a double
        // would.
        BigDecimal x = new BigDecimal(this.minX+"");
        for(int i=0;i<this.samples;i++){
            double y;
            try{
                // Evaluated in radians, unlike the standard calculator, which uses degrees.
                y=this.expression.with("x",x).eval(CalcolatriceScientifica.Drg.RAD).doubleValue();
                //I punti fuori dall'intervallo delle y vengono scartati
                if(y>maxY||y<minY)
                    throw new Exception();
                this.xPoint.add(x.doubleValue());
                this.yPoint.add(y);
                x=x.add(deltaX);
            }catch(Exception ex){
                // x still advances when evaluation fails or y is out of range. Sample positions
                // stay evenly spaced, and only the stored points are fewer.
                x=x.add(deltaX);
            }
        }
    }


    /*
    Calcola i punti con passo variabile in base alla derivata seconda,
    aggiungendo il punto mediano dove la variazione della funzione cambia segno
     */
    public void malafrontesAlgorithm(){
        xPoint.clear();
        yPoint.clear();
        int punti=this.samples;
        int overSamplingFactor = 10;
        int pointsOverSampling = overSamplingFactor*punti;
        BigDecimal domainMinX = BigDecimal.valueOf(-Double.MAX_VALUE);
        BigDecimal domainMaxX = BigDecimal.valueOf(Double.MAX_VALUE);


        //Prende il dominio definito dall'utente in forma di stringa; se non è valido resta il valore estremo
        try{
            domainMaxX=new BigDecimal(getDomainMaxX());
        }catch(Exception ex){}
        try{
            domainMinX=new BigDecimal(getDomainMinX());
        }catch(Exception ex){}


        //Limita l'intervallo al dominio
        if(this.minX<(domainMinX.doubleValue()))
            this.minX=domainMinX.doubleValue();

        if(this.maxX>domainMaxX.doubleValue())
            this.maxX=domainMaxX.doubleValue();

        // The base step is the width over 10 * samples. Example: width 20 with 50 samples gives
        // 0.04. -Double.MAX_VALUE marks "no previous value yet", so the first sample is never
        // plotted.
        double maxXY=this.maxX,
                minXY=this.minX,
                range=(Math.abs(maxXY-minXY))/pointsOverSampling,
                maxValueForFunctionInDefaultGraph = 1_000_000,
                risultato=-Double.MAX_VALUE,
                risultatoPrecedente=-Double.MAX_VALUE,
                deltaFPrecedente=-Double.MAX_VALUE,
                deltaF=-Double.MAX_VALUE,
                dynamicRange=0,
                dynamicRangePrecedente=0,
                derivataFPrecedente =-Double.MAX_VALUE,
                derivataF =-Double.MAX_VALUE;
        //Usato ad evitare i doppi punti ossia duplicati
        boolean inseritoPuntoEstremale=false;
        //Rapporto usato per scalare la derivata seconda rispetto all'intervallo
        double referenceRangeRatio=0.5*Math.abs(this.maxX-this.minX)/6.18;
        // Example: width 20 gives (0.5 * 20 / 6.18)^2 ≈ 2.62, so the second derivative is scaled
        // by about 3.62.
        referenceRangeRatio*=referenceRangeRatio;
        // The scan starts and ends 200 base steps (8 units in the example) outside [minX, maxX],
        // clipped to the domain. Equal bounds run no iterations.
        for(double i=Math.max(minXY-20*range*overSamplingFactor,domainMinX.doubleValue());i<Math.min(maxXY+20*range*overSamplingFactor,domainMaxX.doubleValue());i+=range+dynamicRange){
            try{
                risultato=Double.valueOf(this.expression.with("x",""+i).eval(CalcolatriceScientifica.Drg.RAD).toPlainString());
                if(risultatoPrecedente!=-Double.MAX_VALUE){
                    deltaF=risultato-risultatoPrecedente;
                    // dynamicRange still holds the increment used to reach i, so the slope uses
                    // the real step.
                    derivataF =deltaF/(range+dynamicRange);

                    if(derivataFPrecedente !=-Double.MAX_VALUE){
                        //Il passo aumenta dove la derivata seconda è piccola
                        double absDerivataSecondaF =Math.abs((derivataF - derivataFPrecedente)/(range+dynamicRange));
                        double scalledAbsDerivataSecondaF =absDerivataSecondaF*(1+referenceRangeRatio);

                        // The total step is range + dynamicRange: 19x the base where the scaled
                        // second derivative is under 0.1, then 10x, 4x and 2x, and 1x from 50 up.
                        if(scalledAbsDerivataSecondaF <0.1)
                            dynamicRange=18*range;
                        else if(scalledAbsDerivataSecondaF>=0.1&&scalledAbsDerivataSecondaF<1)
                            dynamicRange=9*range;
                        else if(scalledAbsDerivataSecondaF>=1&&scalledAbsDerivataSecondaF<10)
                            dynamicRange=(9/3d)*range;
                        else if(scalledAbsDerivataSecondaF>=10&&scalledAbsDerivataSecondaF<50)
                            dynamicRange=range;
                        else
                            dynamicRange=0;
                    }

                    //Se la variazione cambia segno si aggiunge il punto mediano fra i due
                    if(deltaFPrecedente!=-Double.MAX_VALUE&&Math.signum(deltaFPrecedente)!=Math.signum(deltaF)){
                        // dynamicRangePrecedente is the part of the step that led here, so this is
                        // halfway between the previous x and i.
                        double puntoMediano=i-((range+dynamicRangePrecedente)/2);
                        //Se il punto mediano non si puo' calcolare resta il punto corrente
                        double risultatoMediano=Double.NaN;
                        try{
                            risultatoMediano=Double.valueOf(this.expression.with("x",""+puntoMediano).eval(CalcolatriceScientifica.Drg.RAD).toPlainString());
                        }catch(Exception ex){}
                        // NaN fails both comparisons, so a midpoint that cannot be evaluated is
                        // skipped and the current point is kept. The 1,000,000 margin beyond
                        // minY/maxY lets steep curves run off the screen.
                        if(risultatoMediano>minY-maxValueForFunctionInDefaultGraph&&risultatoMediano<maxY + maxValueForFunctionInDefaultGraph){
                            this.xPoint.add(puntoMediano);
                            this.yPoint.add(risultatoMediano);
                            inseritoPuntoEstremale=true;
                        }
                    }

                    // When a midpoint was added, the current point is left out to avoid a
                    // near-duplicate.
                    if(risultato>minY-maxValueForFunctionInDefaultGraph&&risultato<maxY + maxValueForFunctionInDefaultGraph&& !inseritoPuntoEstremale){
                        this.xPoint.add(i);
                        this.yPoint.add(risultato);
                    }
                }
            }
            catch(Exception ex){
            }
            // On an exception risultato keeps its last good value, so the next difference is taken
            // from the last point that could be evaluated.
            risultatoPrecedente=risultato;
            deltaFPrecedente=deltaF;
            dynamicRangePrecedente =dynamicRange;
            derivataFPrecedente =derivataF;
            inseritoPuntoEstremale=false;
        }
    }

    //Ottiene i punti del grafico
    public HashMap<ArrayList<Float>, ArrayList<Float>> getPoints() {
        return points;
    }

    //Imposta il lowerbound definito dall'utente
    public void setDomainMinX(String domainMinX) {
        this.domainMinX = domainMinX;
    }
    //Imposta l'upperbound definito dall'utente
    public void setDomainMaxX(String domainMaxX) {
        this.domainMaxX = domainMaxX;
    }
    //Richiede i minimi
    public String getDomainMinX() {
        return domainMinX;
    }
    //Richiede i massimi
    public String getDomainMaxX() {
        return domainMaxX;
    }


    /*
    Inserisce le moltiplicazioni implicite e bilancia le parentesi
     */
    private static String ordinaParentesi(String expression) {
        expression= expression.replaceAll("\\)\\(",")*(");
        // In Java, "$11" is group 1 followed by the digit 1, because there is only one group. So
        // "-(x+1)" becomes "-1(x+1)", and the "(" rule below makes it "-1*(x+1)".
        expression= expression.replaceAll("([\\-\\+])\\(","$11(");
        // A sign before anything other than a digit or x gets "1*". Example: "-sin(x)" becomes
        // "-1*sin(x)".
        expression= expression.replaceAll("([\\-\\+])+([^\\dx])","$11*$2");
        expression= expression.replaceAll("\\(\\+","(");
        //3(x+x) (2x)(x+x)
        expression= expression.replaceAll("([0-9xe\u03C0])(\\()","$1*(");
        //(x+x)(x+x)
        expression= expression.replaceAll("(\\))([\\w\u03C0])",")*$2");
        //moltiplicazioni implicite fra numeri, variabili e costanti
        expression= expression.replaceAll("(\\d)([a-zA-Z\u03C0])","$1*$2");
        expression= expression.replaceAll("([xe\u03C0])(\\d)","$1*$2");
        // The lookbehind keeps letters inside a name like "exp" from being split. Only an x, e or
        // π that starts a run is separated.
        expression= expression.replaceAll("(?<![a-zA-Z])([xe\u03C0])([a-zA-Z\u03C0])","$1*$2");
        expression= expression.replaceAll("([xe\u03C0])([xe\u03C0])","$1*$2");


        boolean parentesiAperta=false;//Indica la apertura delle parentesi

        int parentesi=0;
        //Stack delle parentesi aperte
        Stack<Boolean> stack=new Stack<Boolean>();

        for(int i=0;i<expression.length();i++){
            char ch=expression.charAt(i);
            if(ch=='('){
                parentesiAperta=true;
                stack.push(parentesiAperta);
                parentesi++;
            }
            if(ch==')'&&parentesiAperta){

                parentesi--;
                if(stack.size()==0){
                    parentesiAperta=false;
                    continue;
                }
                else{
                    parentesiAperta=stack.pop();
                }
            }

            //Parentesi chiusa senza una aperta: ne apro una all'inizio
            if(ch==')'&&!parentesiAperta){
                expression="("+expression;
                // Prepending shifts the current ')' one place right, and i is moved to stay on it.
                i++;
            }
        }
        //Chiude le parentesi rimaste aperte
        if(parentesi>0)
            for(int i=0;i<parentesi;i++)
                expression+=")";

        //Apre le parentesi mancanti
        if(parentesi<0)
            for (int i = 0; i > parentesi; i--)
                expression="("+expression;

        return expression;
    }
    public static void addItem(FunctionItem item) {
        ITEMS.add(item);
    }
}
