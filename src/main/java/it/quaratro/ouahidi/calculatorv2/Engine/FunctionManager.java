package it.quaratro.ouahidi.calculatorv2.Engine;

import it.quaratro.ouahidi.calculatorv2.Adapters.FunctionListAdapter;
import it.quaratro.ouahidi.calculatorv2.Compatibility.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

/**
 * Classe utilizzata per la gestione delle funzioni della calcolatrice grafica, implementa un singleton.
 * Contiene una lista di funzioni che si aggiorna nel tiempo inserendo e rimuovendo funzioni dalle stesse.
 * Contiene metodi per la formattatura di una funzione e controlli sulla correttezza della stessa.
 * Questa classe permette il calcolo y data una x.
 */

public class FunctionManager {
    /**
     * Created eagerly when the class loads. Every caller shares this one function list, adapter
     * and counter.
     */
    private static FunctionManager functionManager = new FunctionManager();

    /**
     * Holds the expression parsed by the most recent isFunction call. Each call overwrites it.
     */
    Expression expression;
    public  static FunctionManager getInstance() { return functionManager; }

    private ArrayList<Function> functions = new ArrayList<>();
    private FunctionListAdapter myAdapter = new FunctionListAdapter(Function.ITEMS);
    private ArrayList<Function> visibleFunctions = new ArrayList<>();
    /**
     * addFunction inserts at this index, so it must stay between 0 and functions.size().
     * refreshList restarts it from 0.
     */
    private int functionCounter = 0;

    private FunctionManager(){ }

    /**
     * Metodo per controllare che la sintassi della stringa sia uguale a quella richiesta dal campo funzione. ( al moment)
     * (Poco funzionale, perchè non è detto controlli l'esatta sintassi della funzione. Ad esempio funziona con
     *  ax^3y^25-6yx^3*240x y+19 è una sintassi incorretta, non controllata dal programma.)
     */
    public boolean isFunction(String ex){
        boolean out = false;
        String s = ex.toLowerCase();
        // Text without an x is rejected without being parsed.
        if(s.contains("x")) {
            s = format(s);
            expression = new Expression(s);
            // The text is evaluated at x = -100, 1 and 20, in radians. A math error at one of
            // these points, such as a log of -100, does not reject the function, because it may
            // still be defined elsewhere.
            BigDecimal test1 = new BigDecimal(-100);
            BigDecimal test2 = new BigDecimal(1);
            BigDecimal test3 = new BigDecimal(20);
            try {
                expression.with("x", test1).eval(CalcolatriceScientifica.Drg.RAD).doubleValue();
                expression.with("x", test2).eval(CalcolatriceScientifica.Drg.RAD).doubleValue();
                expression.with("x", test3).eval(CalcolatriceScientifica.Drg.RAD).doubleValue();
            }
            catch (Expression.ExpressionException e){
                // Only Expression.ExpressionException yields false. Math, number and any other
                // exceptions fall through to true.
                return out;
            }
            catch (Expression.MathException |NumberFormatException |ArithmeticException e){
                //the provideded value for the variable x is not suitable
            }
            catch (Exception e){
                //for all the rest of situations
            }
            out = true;
        }
        return out;
    }

    /**
     * Metodo utilizzato per controllare le coordinate del dominio di una possibile funzione.
     * Ritorna falso ad esempio se +inf è messo nel campo dominio minX.
     * Ritorna false se alcuni caratteri all'interno di min e max non sono numerici
     * @param min il dominio minimo di una data funzione
     * @param max il dominio massimo di una data funzione.
     * @return true se il dominio "è uno dominio". Ritorna false altrimenti.
     */
    public boolean isDomainCorrect(String min, String max){
        boolean output = false;
        BigDecimal a = new BigDecimal("0");
        BigDecimal b = new BigDecimal("0");
        try {
            // A comma is accepted as the decimal separator, e.g. "2,5" becomes 2.5.
            min = min.replaceAll("\\,", ".");
            a = new BigDecimal(min);
        }
        catch (Exception e){
            // Only the exact text "-∞" is accepted as an unbounded minimum, and it maps to
            // -Double.MAX_VALUE. Any other unparsable text returns false.
            if(min.compareTo("-"+'\u221E') == 0)
                a = new BigDecimal(-Double.MAX_VALUE);
            else
                return output;
        }
        try {
            max = max.replaceAll("\\,",".");
            b = new BigDecimal(max);
        }catch (Exception e){
            // Only "+∞" is accepted as an unbounded maximum.
            if(max.compareTo("+"+'\u221E')==0)
                b = new BigDecimal(Double.MAX_VALUE);
            else
                return output;
        }
        // The comparison is strict, so equal bounds are rejected: min "3" and max "3,0" give
        // false.
        if(a.compareTo(b)<0)
            output = true;
        return output;
    }

    /**
     * Controlla che il numero di samples possa essere rappresentato da un integer e sia maggiore di 10.
     */
    public boolean isSamplesCorrect(String sampl){
        boolean output=false;
        // After the comma swap, "20,5" becomes "20.5", which parseInt rejects. Only whole numbers
        // within int range pass.
        String s = sampl.replaceAll("\\,",".");
        try {
            Integer.parseInt(s);
        }
        catch (Exception e){
            return output;
        }
        int sample = Integer.parseInt(s);
        // The bound is strictly greater than 10: "10" is false and "11" is true.
        if(sample > 10){
            output = true;
        }
        return output;
    }

    /**
     * Questo metodo ritorna un vettore di tutte le y ( lista delle y) associate alla data x (in input).
     * Vengono usate solo le funzioni spuntate ( checked ).
     * @param x la x il cui valore si vuole calcolare al vari valori.
     * @return un ArrayList di double, ogni double è una possibile y, associata alla x.
     */
    public ArrayList<Double> getIpsilons(double x) {
        ArrayList<Double> p = new ArrayList<Double>();
        // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511151231257827...
        BigDecimal z = new BigDecimal(x);
        for (int i = 0; i < this.getFunctions().size(); i++) {
            // Only checked functions whose domain contains x are evaluated.
            if(isPossible(i,x)) {
                String exp = format(this.getFunctions().get(i).getEx());
                Expression ex = new Expression(exp);
                try {
                    // A function that throws at x adds nothing. The result can therefore be
                    // shorter than the function list, and its positions do not match function
                    // indices.
                    p.add(ex.with("x", z).eval(CalcolatriceScientifica.Drg.RAD).doubleValue());
                } catch (Expression.MathException | NumberFormatException | ArithmeticException e) {
                    //the provideded value for the variable x is not suitable
                } catch (Exception e) {

                }
            }
        }
        return p;
    }

    /**
     * Metodo usato per aggiornare la lista nella classe function.
     * @param index il parametro aggiorna la lista rimuovendo l'elemento in posizione index.
     */
    public void refreshList(int index){
        // An out-of-range index throws IndexOutOfBoundsException before any rebuilding.
        functions.remove(index);
        // The copy is needed because functions is cleared before the remaining items are re-added.
        ArrayList<Function> functionAr = new ArrayList<>(); // Array lista di supporto.
        for(int i = 0; i< functions.size();i++){
            functionAr.add(i,getFunctions().get(i));
        }
        functions.clear();
        this.getMyAdapter().clearAll();
        // addFunction inserts at functionCounter, so it must restart at 0. After the loop it
        // equals the list size and the items are numbered 0..n-1.
        functionCounter = 0;
        Iterator<Function> it = functionAr.iterator();
        while (it.hasNext()){
            Function cur = it.next();
            addFunction(cur);
            // This is the display form: commas become dots and semicolons become commas. Domain
            // "-1,5" to "2" is shown as "(-1.5;2)".
            String y = cur.getEx().replaceAll(",","\\.").replaceAll(";",",");
            this.getMyAdapter().addItem(new Function.FunctionItem(this.getFunctionCounter(), y,
                    cur.isChecked(),cur.getColor(),""+cur.getSamples(),"("+cur.getDomainMinX().replaceAll(",","\\.")+ ";"
                    + cur.getDomainMaxX().replaceAll(",","\\.") +")"),this.getFunctionCounter());
            this.incrementFunctionCounter();
        }
        // A single notification is sent after every item has been re-added.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Questo metodo serve a formattare la funzione data in stringa.
     * Il metodo ordina la parentesi sfruttando il metodo ordinaparentesi e sostituisce i caratteri in modo conforme al
     * formato utilizzato dalla libreria matematica utilizzata.
     * dalla () lista/ se la stringa contiene log allora tutti i campi dopo una virgola (fino a incontrare un carattere
     * non numerico) avranno le parentesi chiuse prima della virgola e aperte subito dopo. i sottologaritmi.
     * @param ex la funzione in forma originale
     * @return la funzione formattatta, per una corretta digestione del software/
     */
    private String format(String ex){
        // The order matters: decimal commas become dots first, then semicolons become commas.
        // "2,5;3" becomes "2.5,3".
        String ce = ordinaParentesi(ex.replaceAll(",",".").replaceAll(";",","));
        // "log" is rewritten before "ln". Reversing the two steps would turn ln into log10 as
        // well.
        String ca = ce.replaceAll("log","log10");
        String exp = ca.replaceAll("ln","log");
        // Only a "Pi" directly after a digit is rewritten: "2Pi" becomes "2*π".
        exp = exp.replaceAll("(\\d)(Pi)","$1*π");
        ca = exp.replaceAll("/","÷");
        // Every comma left at this point turns a two-argument log into a ratio. "log(8;2)" becomes
        // "log10(8)^(-1)*log10(2)", which equals log base 8 of 2.
        exp = ca.replaceAll("\\,",")^(-1)*log10(");
        return exp;
    }

    /**
     * Aggiunge una funzione nella posizione (indice) in corrispondenza del contatore delle funzioni
     * @param function l'oggetto function che si vuole aggiungere alla lista.
     */
    public void addFunction(Function function){
        // This inserts and shifts later elements. It does not advance the counter; callers call
        // incrementFunctionCounter.
        functions.add(functionCounter, function);
    }
    public ArrayList<Function> getFunctions(){ return functions; }
    public FunctionListAdapter getMyAdapter(){return myAdapter; }
    public int getFunctionCounter(){return functionCounter; }
    public void incrementFunctionCounter(){functionCounter++;}

    /**
     * Verifica se la x passata come parametro possa essere calcolata con la funzione. (Se la x è nel dominio di quella
     * funzione). Il metodo è protetto dagli errori, e se si prova a convertire le stringhe dominio della funzione si
     * fa in modo da non avere errori causati da d'esempio la virgola o il punto, con l'apposito controllo, anche se
     * questo programma usa la virgola come separatore.
     * @param i   indice della funzione nella lista.
     * @param x   valore della x (associata a una y)
     * @return ritorna true se la funzione può essere calcolata con il valore della x.
     */
    public boolean isPossible(int i, double x){
        boolean output = false;
        // i must be a valid index into functions.
        Function f = this.getFunctions().get(i);
        if(f.isChecked()){
            double min = -Double.MAX_VALUE;
            double max = Double.MAX_VALUE;
            // An unparsable bound, including "-∞" or "+∞", stays at ±Double.MAX_VALUE and acts as
            // unbounded.
            try{
                min = Double.parseDouble(f.getDomainMinX().replaceAll(",","."));
            }catch (Exception e){}
            try{
                max = Double.parseDouble(f.getDomainMaxX().replaceAll(",","."));
            }catch (Exception e){}
            // Both bounds are inclusive.
            if(!(x<min || x>max))
                output = true;
        }
        return output;
    }

    /**
     * Questo metodo ordina le parentesi dell'equazione, in modo da avere delle equazioni corrette, senza vedere dei
     * moltiplicazioni tra un parentesi aperta in posizione 2 e una chiusa in posizione 10,
     * (r)*(q) non come (r*q)
     * @param s prende in ingresso la stringa.
     * @return la stringa modificata conforme alla libreria matematica usata.
     */
    private String ordinaParentesi(String s){
        // ")(" becomes ")*(".
        String out = s.replaceAll("\\)\\(",")*(");
        out = out.replaceAll("([\\-\\+])\\(","$11(");
        // A leading plus inside a parenthesis is dropped: "(+x" becomes "(x".
        out = out.replaceAll("\\(\\+","(");
        // A digit 1-9, x, e or π before "(" becomes a multiplication: "3(x)" becomes "3*(x)".
        out = out.replaceAll("([1-9xe\\π])(\\()", "$1*(");
        out = out.replaceAll("(\\))+([\\w\\π])(\\()",")*$2");
        // "2x" becomes "2*x" and "2sin" becomes "2*sin".
        out = out.replaceAll("(\\d)([a-zA-Z\\π])","$1*$2");
        // "x2" becomes "x*2".
        out = out.replaceAll("([xe\\π])(\\d)","$1*$2");
        // The lookbehind leaves an x, e or π that follows a letter untouched, such as the e in
        // "sec".
        out = out.replaceAll("(?<![a-zA-Z])([xe\\π])([a-zA-Z\\π])","$1*$2");
        // "xx" becomes "x*x".
        out = out.replaceAll("([xe\\π])([xe\\π])","$1*$2");
        boolean aperto = false;
        Stack<Boolean> stack = new Stack<>();
        int counterPar = 0;
        for(int i = 0; i<out.length(); i++){
            char cur = out.charAt(i);
            if(cur == '('){
                aperto = true;
                stack.push(aperto);
                counterPar++;
            }
            if(cur == ')' && aperto){
                counterPar--;
                if(stack.size() == 0) {
                    aperto = false;
                    continue;
                }
                else{
                    aperto = stack.pop();
                }
            }
            // A ")" reached with nothing open puts "(" in front of the whole string. The i++ keeps
            // i on the same ")" after the shift, so "x)" becomes "(x)".
            if(cur == ')' && (!aperto)){
                out = "(" + out;
                i++;
            }
        }
        // Unclosed parentheses are closed at the end: "(x+1" becomes "(x+1)".
        if(counterPar>0){
            for(int i = 0; i< counterPar; i++){
                out = out + ")";
            }
        }
        // A negative count means extra ")" remain, and each one gets a "(" added at the front.
        if(counterPar<0){
            for(int i = 0; i>counterPar;i--){
                out = "(" + out;
            }
        }
        return out;
    }

    public Utils getUtils() { return Utils.getInstance(); }
}
