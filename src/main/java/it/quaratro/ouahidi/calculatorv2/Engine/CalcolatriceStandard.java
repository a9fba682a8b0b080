package it.quaratro.ouahidi.calculatorv2.Engine;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

public class CalcolatriceStandard {

    //Buffer della memoria, array di BigDecimal
    private ArrayList<BigDecimal> memoria = new ArrayList<>();

    //Buffer della cronologia, array di Stringhe
    private ArrayList<String> cronologia = new ArrayList<>();

    //Campo di testo dove l'utente vede l'operando corrente
    private String inputField = "0";

    //Campo di testo superiore dove l'utente vede l'espressione
    private String expressionField = "";

    //Indica se i numeri possono essere inseriti
    //Vero quando l'utente deve inserire ancora almeno un operando dell'espressione
    //Falso quando l'espressione non prevede numeri (ad esempio dopo la pressione di sqrt)
    private boolean numeriAttivi = true;

    //Restituisce la stringa contenuta nell'input field
    public String getInputField() {
        return inputField;
    }

    //Restituisce la stringa contenuta nell'expression field
    public String getExpressionField() {
        return expressionField;
    }

    //Restituisce il valore del flag di numeriAttivi
    public boolean isNumeriAttivi() {return numeriAttivi;}

    //Gestione pressione tasto ,
    public void decimalSeparatorPressed(){
        //Se l'espressione è già stata eseguita, allora dopo la "," si riparte da capo
        if (expressionField.endsWith("=")) {
            expressionField = "";
            inputField = "0";
        }
        //Aggiungi una , decimale al numero solo se non ne ha già una
        if (!inputField.contains(".") && !inputField.contains(",")) {
            // Both separators are checked, so a second press never adds another point.
            inputField += ".";
        }
    }

    //Gestione pressione tasto +/-
    public void negativePressed(){
        //Se l'espressione è già stata eseguita, allora si riparte da capo
        if (expressionField.endsWith("=")) {
            // Only the expression is dropped here. The result stays in the input so it can be
            // negated.
            expressionField = "";
        }
        //Elimina il segno - dal numero se c'è
        if (inputField.charAt(0) == '-') {
            // Toggles the sign as text. "-0" is kept as is so that numberPressed can replace the
            // zero.
            inputField = inputField.substring(1);
        }
        //Altrimenti, aggiungi un segno - al numero
        else {
            inputField = "-" + inputField;
        }
    }

    //Gestione pressione tasto x^2
    public void squarePressed(){
        //Se l'espressione è già stata eseguita, allora si parte da capo
        if (expressionField.endsWith("=")) {
            expressionField = "";
        }
        //Concatena una x^2 al numero in input
        inputField = " (" + inputField + ")^2 ";
        //Concatena la sequenza parziale in expressionField
        expressionField += inputField;    //Buffer intermedio per mostrare il quadrato nell'expression field
        //Riazzero in attesa di una nuova sequenza
        inputField = "0";
        //Disabilita l'inserimento di ulteriori numeri dopo la x^2
        numeriAttivi = false;
    }

    //Gestione pressione tasto radice quadrata
    public void sqrtPressed(){
        //Se l'espressione è già stata eseguita, allora si parte da capo
        if (expressionField.endsWith("=")) {
            expressionField = "";
        }
        //Concatena una sqrt al numero in input
        inputField = " sqrt(" + inputField + ")";
        //Concatena la sequenza parziale in expressionField
        expressionField += inputField;    //Buffer intermedio per mostrare la radice nell'expression field
        //Riazzero in attesa di una nuova sequenza
        inputField = "0";
        //Disabilita l'inserimento di ulteriori numeri dopo la sqrt
        numeriAttivi = false;
    }

    //Gestione pressione tasto 1/x
    public void reciprocoPressed(){
        //Se l'espressione è già stata eseguita, allora si parte da capo
        if (expressionField.endsWith("=")) {
            expressionField = "";
        }
        //Racchiude il numero in input in 1/( )
        inputField = " 1/(" + inputField + ")";
        //Concatena la sequenza parziale in expressionField
        expressionField += inputField;    //Buffer intermedio per mostrare il reciproco nell'expression field
        //Riazzero in attesa di una nuova sequenza
        inputField = "0";
        //Disabilita l'inserimento di ulteriori numeri dopo il calcolo del reciproco
        numeriAttivi = false;
    }

    /*
    Gestione pressione tasto % (percentuale)
    "%" e' un operatore valutato in questo metodo, e non dall'oggetto "Expression".
    Le forme principali della sequenza sono:
    Input corrente x + Y% --> x + (x * Y / 100)
    Input corrente x - Y% --> x - (x * Y / 100)
    Input corrente x * Y% --> x * (x * Y / 100)
    Input corrente x / Y% --> x / (x * Y / 100)
    */
    public void percentualePressed() throws SyntaxException{
        //Se l'espressione è già stata eseguita, allora si parte da capo
        if (expressionField.endsWith("=")) {
            expressionField = "";
        }
        if (expressionField.equals("")) {
            expressionField="0";
        }

        //Contiene l'operatore su cui applicare una percentuale
        char operatore;
        // operatorPressed leaves expressionField ending in "<op> ", so the operator sits at length
        // - 2. Cutting those two characters leaves the left side with its trailing space, which
        // getRisultato drops. When expressionField is "0" (no operator), charAt(-1) throws and the
        // catch below reports a syntax error.
        try {
            //Prelevo l'operatore in fondo all'expression field
            operatore = expressionField.charAt(expressionField.length() - 2);
            //Dall'expression field tolgo l'operatore
            expressionField = expressionField.substring(0, expressionField.length() - 2);
        }
        //Non c'è nessun operatore prima della percentuale
        catch (StringIndexOutOfBoundsException e){
            // Shows the lone percentage as a finished expression. The "=" ending makes the next
            // key start over.
            expressionField =inputField + "%=";
            inputField = "0";
            throw new SyntaxException("syntax error");
        }
        // The "%" is appended here and stripped again with indexOf("%") when the percentage is
        // computed. inputField must still be a plain number at that point.
        inputField=inputField+"%";
        //Valuto l'espressione presente nell'expression field
        BigDecimal risultato = getRisultato();
        //Calcolo la percentuale del risultato corrente
        BigDecimal percentuale = risultato.divide(new BigDecimal("100")).multiply(new BigDecimal(inputField.substring(0, inputField.indexOf("%"))));
        //In base all'operatore scrivo l'espressione e metto il risultato nell'input field
        switch (operatore){
            // Worked example: with "50 + " already entered and 10 typed, risultato is 50 and
            // percentuale is 50 / 100 * 10 = 5. The expression becomes "50+10%=" and the input
            // becomes "55". Dividing by 100 always terminates, so the plain divide cannot throw;
            // the "÷" case needs DECIMAL64 because a quotient like 1/3 does not terminate.
            case '+':
                expressionField = risultato.toPlainString() + "+" + inputField + "=";
                inputField = risultato.add(percentuale).toPlainString();
                break;
            case '-':
                expressionField = risultato.toPlainString() + "-" + inputField + "=";
                inputField = risultato.subtract(percentuale).toPlainString();
                break;
            case '*':
                expressionField = risultato.toPlainString() + "*" + inputField + "=";
                inputField = risultato.multiply(percentuale).toPlainString();
                break;
            case '÷':
                expressionField = risultato.toPlainString() + "÷" + inputField + "=";
                inputField = risultato.divide(percentuale, MathContext.DECIMAL64).toPlainString();
                break;
            default:
                break;
        }
    }

    /*
    Gestione pressione tasto =
    RITORNA TRUE SE ALLA PRESSIONE E' SEGUITA UN ESECUZIONE DI VERA ESPRESSIONE
    FALSO ALTRIMENTI
     */
    public boolean equalPressed(){
        // With no "=" at the end, a second press just returns false, and nothing is added to
        // history.
        boolean eseguito=false; //True solo quando l'espressione viene eseguita

        //L'espressione va eseguita soltanto se e' nuova, cioè non ancora terminata con "="
        if (!expressionField.endsWith("=")) {
            //Se i numeri sono attivi l'inputField va riversato in expressionField
            if (numeriAttivi) {
                //Se il numero è negativo va messo fra parentesi
                if (inputField.charAt(0) == '-') {
                    // The brackets keep the sign attached to its operand. Example: "5 - " followed
                    // by -3 gives "5 - (-3) =", not "5 - -3 =".
                    inputField = "(" + inputField + ")";
                }
                //Concatena ora l'ultima parte della sequenza di espressione
                expressionField += inputField + " =";
            } else {
                //Completo l'espressione senza un ultimo numero
                expressionField = expressionField + " =";
                //Riabilita l'inserimento dei numeri per futuri calcoli
                numeriAttivi = true;
            }
            //getRisultato() si occupa della creazione di una nuova espressione e della sua valutazione per ritornare il risultato corretto
            BigDecimal result = getRisultato();
            //il risultato lo metto anche nell'input
            inputField = result.toPlainString();
            //Aggiungilo nella cronologia
            addToHistory(expressionField + " " + result.toPlainString());
            //L'espressione e' stata eseguita
            eseguito=true;
        }

        //Il chiamante vuole sapere se questo calcolo ha avuto corso
        return eseguito;
    }

    //Gestione pressione di tasti numerici da 0 a 9
    public void numberPressed(String number){
        //Se l'espressione è già stata eseguita, allora si riparte da capo
        if (expressionField.endsWith("=")) {
            inputField = "0";
            expressionField = "";
        }
        //L'input non può avere più di uno 0 in testa
        if (inputField.equals("0")) {
            //Se l'utente voleva 0012 il nuovo 0 è buttato via
            if (!number.equals("0")) {
                //Altrimenti il numero diverso da 0 sostituisce lo 0
                inputField = number;
            }
        } else if (inputField.equals("-0")) {
            // "-0" comes from pressing +/- on zero. Typing 7 then gives "-7", and extra zeros are
            // dropped as with "0".
            if (!number.equals("0")) {
                inputField = "-" + number;
            }
        } else {
            //Concatena agli altri numeri
            inputField += number;
        }
    }

    //Gestione pressione tasti operatore
    public void operatorPressed(String operator) {
        //Se i numeri sono attivi l'input va aggiunto all'expression field
        if (numeriAttivi) {
            //Se il numero è negativo va messo fra parentesi
            if (inputField.charAt(0) == '-') {
                // As in equalPressed, a negative operand is bracketed before it joins the
                // expression.
                inputField = "(" + inputField + ")";
            }
            //Se l'espressione è già stata eseguita si riparte dal risultato
            if (expressionField.endsWith("=")) {
                // After "=", the result still in inputField becomes the first operand of the new
                // expression.
                expressionField = inputField + " " + operator + " ";
                inputField = "0";
            } else {
                //Aggiungi l'input e l'operatore all'expression field
                expressionField += inputField + " " + operator + " ";
                //Si riazzera all'inserimento del secondo operando
                inputField = "0";
            }
        } else {
            //Dopo reciproco/sqrt/x^2 si attacca soltanto l'operatore
            expressionField += " " + operator + " ";
            //Riabilita l'inserimento dei numeri per futuri calcoli
            numeriAttivi = true;
        }
    }

    /*
    Gestisce la pressione di C
    Azzera espressione e input, senza toccare cronologia e memoria
     */
    public void cancelPressed(){
        expressionField = "";
        inputField = "0";
        //In attesa sempre di un input
        numeriAttivi = true;
    }


    /*
    Cancella l'input corrente e l'ultimo termine dell'espressione, senza agire sulla cronologia/memoria
     */
    public void clearPressed(){
        //Se l'espressione è già stata eseguita, allora non c'è nulla da cancellare
        if (!expressionField.endsWith("=")) {
            //In attesa sempre di un input
            numeriAttivi = true;
            inputField = "0";
            //Cerchiamo l'ultimo operatore dalla destra
            int index = expressionField.lastIndexOf("+");
            // The space after "-" skips the minus sign inside a bracketed negative like "(-3)", so
            // only a "- " operator matches.
            index = Math.max(index, expressionField.lastIndexOf("- "));
            index = Math.max(index, expressionField.lastIndexOf("*"));
            index = Math.max(index, expressionField.lastIndexOf("÷"));
            index = Math.max(index, expressionField.lastIndexOf("="));
            // An index of 0 or -1 means no operator sits after the first character, so the whole
            // expression is cleared.
            if (index < 1) {
                // Otherwise the truncation keeps the operator. Example: "12 + 3 * " becomes "12 +
                // 3 *".
                expressionField = "";
            } else {
                //Tronca l'espressione fino all'operatore compreso
                expressionField = expressionField.substring(0, index + 1);
            }
        }
    }

    /*
        Gestisce la pressione di Erase(<---)
        Rimuove l'ultima cifra dell'input corrente
     */
    public void backspacePressed(){
        //Se l'espressione è già stata eseguita non c'è nulla da cancellare
        if (!expressionField.endsWith("=")) {
            //Con una sola cifra (anche negativa) l'input torna a 0
            if (inputField.length() <= 1 || inputField.matches("-\\d")) {
                // "-5" matches "-\d", so it goes back to "0" rather than to a lone "-".
                inputField = "0";
            }
            //Rimuovi dal numero corrente l'ultima cifra
            else {
                inputField = inputField.substring(0, inputField.length() - 1);
            }
        }
    }
    //Aggiungi in memoria il valore che sta nel campo INPUT
    public void insertMemory(){
        // inputField must parse as a BigDecimal at this point.
        memoria.add(new BigDecimal(inputField));
    }
    //Sottrae il valore che sta nel campo INPUT a quello della memoria
    public void subtractToMemoryItem(int selectedIndex){
        BigDecimal valore = memoria.get(selectedIndex);
        BigDecimal operando = new BigDecimal(inputField);
        // Remove then add at the same index keeps the entry in its place in the list.
        memoria.remove(selectedIndex);
        memoria.add(selectedIndex,valore.subtract(operando));
    }
    //Somma il valore che sta nel campo INPUT a quello della memoria
    public void addToMemoryItem(int selectedIndex){
        BigDecimal valore = memoria.get(selectedIndex);
        BigDecimal operando = new BigDecimal(inputField);
        memoria.remove(selectedIndex);
        memoria.add(selectedIndex,valore.add(operando));
    }
    //Mette nel campo Input un valore contenuto in memoria
    public void buttonMRPressed(int selectedIndex){
        //stampa il valore in notazione ingegneristica
        inputField = memoria.get(selectedIndex).toEngineeringString();
    }

    //Cancella un valore contenuto in memoria alla pressione su una X
    public void deleteMemoryItem(int selectedIndex) {
        memoria.remove(selectedIndex);
    }
    // Cancella tutta la memoria, MC
    public void deleteMemory(){
        memoria.clear();
    }
    //Ottieni tutta la memoria per produrre l'array per il ListView
    public String[] getMemory(){
        String[] memory = new String[memoria.size()];
        for (int i=0;i<memoria.size();i++) {
            memory[i] = memoria.get(i).toEngineeringString();     //In notazione ingegneristica
        }
        return memory;
    }
    //Ottieni la dimensione della memoria
    public int getMemorySize(){
        return memoria.size();
    }
    //Aggiungi un elemento alla cronologia
    private void addToHistory(String string){

        cronologia.add(string);
    }
    //Ottieni la cronologia per produrre l'array per il ListView
    public String[] getHistory(){
        // The array is newest first. With three entries, history[0] is cronologia index 2.
        // restoreFromHistory takes a displayed index and maps it back with size - target - 1.
        String[] history = new String[cronologia.size()];
        //Il risultato deve essere in ordine di inserimento dal più recente al meno (stack)
        for(int i=0,n=cronologia.size()-1; i<cronologia.size();i++,n--){
            // Each entry has the form "<expression> = <result>", for example "2 + 3 = 5".
            history[i] = cronologia.get(n);
        }
        return history;
    }
    //Cancella tutta la cronologia
    public void clearHistory(){
        cronologia.clear();
    }
    //Rimuovi un  elemento dalla cronologia
    public void removeHistoryItem(int target){
        // Here target is used as stored in cronologia, oldest first.
        cronologia.remove(target);
    }
    //Ripristina l'espressione corrispondente al valore in cronologia che e' stato selezionato
    public void restoreFromHistory(int target){
        //La cronologia mostrata e' in ordine inverso
        String s = cronologia.get(cronologia.size()-target-1);
        //L'espressione senza il risultato
        expressionField = s.substring(0, s.lastIndexOf("="));
        // The restored text keeps everything before its last "=". With numeriAttivi false, the
        // next operator attaches straight to it and the "0" input is not appended.
        inputField="0";
        //non possiamo aggiungere altri numeri
        numeriAttivi=false;
    }


    /**
     * Drops the last character of expressionField. That is either the "=" added by equalPressed or
     * the trailing space left by percentualePressed. "÷" is turned into "/", and evaluation uses
     * degrees. Example: "12 + 3 =" is evaluated as "12 + 3 ".
     */
    private BigDecimal getRisultato(){
        Expression expression;
        //Crea una stringa contenente l'espressione corretta da passare a Expression, senza l'ultimo carattere
        String sequenzaCorretta = this.expressionField.replaceAll("÷","/").substring(0,expressionField.length()-1);
        expression = new Expression(sequenzaCorretta);
        //Valutazione in gradi
        BigDecimal risultato = expression.eval(CalcolatriceScientifica.Drg.DEG);
        return risultato;
    }
}
