/*
 * Keeps the state of a scientific calculator display as two strings, the expression being typed
 * and the result shown, and edits them in response to button presses. Most handlers first check
 * whether the expression ends in "=" or an angle-unit or number-base tag, which marks a finished
 * calculation, and then either start over or carry the result forward. To compute a value, a
 * handler balances parentheses with ordinaParentesi, appends "=", and calls getRisultato.
 * getRisultato strips the "=", rewrites log, ln and comma-base forms, converts non-decimal digits,
 * and evaluates through Expression with the current angle unit. The same instance also holds
 * memory slots, a history made of three parallel lists, and saved functions. The getters replace
 * "," with ";" for display.
 */
package it.quaratro.ouahidi.calculatorv2.Engine;

import it.quaratro.ouahidi.calculatorv2.Compatibility.Utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalcolatriceScientifica {

	/**
	 * Names must match the strings passed to changesNumberingSystem, because NumSystem.valueOf
	 * throws IllegalArgumentException for any other text.
	 */
	public enum NumSystem {BIN, OCT, DEC, HEX}


	/**
	 * getNextDrg cycles through these constants in declaration order, so RAD is followed by DEG
	 * and DEG by RAD.
	 */
	public enum Drg {DEG, RAD}

	// i nomi delle funzioni (es. log10, acos) non sono numeri
	private static final Pattern NOME_FUNZIONE = Pattern.compile("[a-f]*[g-zA-Z][a-zA-Z0-9]*");
	/**
	 * Created eagerly at class load; every caller of getInstance shares this one instance and all
	 * its state.
	 */
	private static CalcolatriceScientifica calc = new CalcolatriceScientifica();
	/**
	 * Stored in decimal whatever the current base, because getResultValue converts the result
	 * before it is added.
	 */
	private final ArrayList<BigDecimal> memoria = new ArrayList<>();
	/**
	 * Parallel to cronologiaDrg and cronologiaNumSystem: addToHistory, clearHistory and
	 * removeHistoryItem change all three at the same index, so entry i of each describes one
	 * calculation.
	 */
	private final ArrayList<String> cronologia = new ArrayList<>();
	/**
	 * The key is the expression text itself and the value is "f(x)=" plus that text, so saving the
	 * same expression twice keeps a single entry.
	 */
	private final HashMap<String, String> funzioni = new HashMap<>();
	private final ArrayList<Drg> cronologiaDrg = new ArrayList<>();
	private final ArrayList<NumSystem> cronologiaNumSystem = new ArrayList<>();
	private Utils utils = Utils.getInstance();
	private String resultField = "";
	/**
	 * Internally "." marks decimals and "," separates a log base from its argument; the getters
	 * turn these into display form.
	 */
	private String expressionField = "";
	/**
	 * Starts in radians; only drgPressed and restoreFromHistory change it.
	 */
	private Drg drg = Drg.RAD;
	private NumSystem numSystem = NumSystem.DEC;
	private int functionCounter = 0;
	/**
	 * Set true by logPressed so a base separator can be typed, and set false once "," is entered
	 * or the display is cancelled; backspacePressed restores it when it deletes a comma.
	 */
	private boolean commaEnabled = false;

	/*
	 * ritorna l'unita' di misura dell'angolo successiva a quella corrente
	 */
	public Drg getNextDrg() {
		// Linear search for the index of the current unit, then step one forward with wraparound:
		// RAD is index 1, 1+1=2, 2%2=0, which gives DEG.
		Drg[] e = Drg.values();
		int i;
		for (i = 0; e[i] != drg; i++) {
		}
		i++;
		i %= e.length;
		return e[i];
	}

	private CalcolatriceScientifica() {
		// empty singleton
	}


	/**
	 * Returns the shared instance created at field initialisation.
	 */
	public static CalcolatriceScientifica getInstance() {
		return calc;
	}

	public boolean isCommaEnabled() {
		return commaEnabled;
	}

 public String getResultField() {
  // The log-base "," is turned into ";" before any decimal "." becomes ",", so the two kinds of
  // comma stay distinct: "log(8,2.5)" shows as "log(8;2,5)" when utils.differentSettingsComma() is
  // true.
  String s = resultField.replaceAll(",", ";");
  if (utils.differentSettingsComma()){
	  s=s.replaceAll("\\.", ",");
  }
  return s;

 }

 public String getExpressionField() {
  // Same display conversion as getResultField, applied to the expression.
  String s =  expressionField.replaceAll(",", ";");
  if (utils.differentSettingsComma()){
	  s=s.replaceAll("\\.", ",");
  }
  return s;

 }

 public void setFunctionCounter(int functionCounter) {
  this.functionCounter = functionCounter;
 }

 public Drg getDrg() {
  return drg;
 }

 public NumSystem getNumSystem() {
  return numSystem;
 }

	/*
	 * bottone che aggiunge nel pannello della espressione
	 * un separatore decimale ".", se l'utilizzatore clicca più volte all'interno
	 * di un numero, non verrà aggiunto al campo della espressione un altro separatore decimale
	 */
 public void decimalSeparatorPressed() {

  // A finished calculation is continued: the result becomes the new expression, so a decimal point
  // is typed after it.
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = resultField + "";
   resultField = "";
  }

  // True when the trailing number already has a point, e.g. "3+1.5" or "2.", so a second point is
  // never added; "3+" does not match and becomes "3+0.".
  if (!expressionField.matches(".*\\d+\\.\\d*$")) {
   // An empty expression gets a "0" so that charAt below has a character and the result reads
   // "0.".
   if (expressionField.equals("")) {
    expressionField += "0";
   }
   char ch = expressionField.charAt(expressionField.length() - 1);
   // After an operator or "(", a leading zero is inserted so the number starts "0.".
   if (!Character.isDigit(ch)) {
    expressionField += "0";
   }
   expressionField += ".";
  }
 }

	/*
	 * aggiunge un numero negativo al campo della espressione
	 */
 public void negativePressed() {
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = resultField + "";
   resultField = "";
  }

  // Directly after "(" only the minus sign is needed, otherwise a "(-" group is opened, e.g. "3*"
  // becomes "3*(-". ordinaParentesi later appends the missing ")".
  if (expressionField.endsWith("(")) {
   expressionField += "-";
  } else {
   expressionField += "(-";

  }
 }

	/*
	 * aggiunge una potenza alla espressione
	 */
 public void powPressed(String s) {
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = resultField + "";
   resultField = "";
  }

  // "x" stands in for a missing base when the expression is empty or ends in an operator;
  // getRisultato rejects any "x", so this form is only usable as a saved function body.
  if (expressionField.equals(""))
   expressionField += "x";
  if (expressionField.endsWith("+")
   || expressionField.endsWith("-")
   || expressionField.endsWith("*")
   || expressionField.endsWith("÷")) {
   expressionField += "x";
  }

  // Each recognised suffix appends a fixed exponent and closes the group, e.g. "x²" gives "^(2)".
  // "(1÷x)" leaves "^(1÷" open so the root index can be typed next. Any other text leaves only
  // "^(".
  expressionField += "^(";
  if (s.endsWith("²")) {
   expressionField += "2)";
  } else if (s.endsWith("³")) {
   expressionField += "3)";
  } else if (s.endsWith("(-1)")) {
   expressionField += "-1)";
  } else if (s.endsWith("(1÷x)")) {
   expressionField += "1÷";
  } else if (s.endsWith("(1÷3)")) {
   expressionField += "1÷3)";
  } else if (s.endsWith("(1÷2)")) {
   expressionField += "1÷2)";
  }
 }

	/*
	 * aggiunge un valore assoluto alla espressione
	 */
 public void absPressed() {
  if (
   expressionField.endsWith("=")
    || expressionField.endsWith("RAD")
    || expressionField.endsWith("DEG")
    || expressionField.endsWith("DEC")
    || expressionField.endsWith("BIN")
    || expressionField.endsWith("HEX")
    || expressionField.endsWith("OCT")
   ) {
   expressionField = resultField + "";
   resultField = "";
  }

  // Wraps the whole balanced expression, e.g. "2-5" becomes "ABS(2-5)"; an empty expression is
  // left unchanged.
  if (!expressionField.equals("")) {
   expressionField = ordinaParentesi(expressionField);
   expressionField = "ABS(" + expressionField + ")";
  }
 }

	/*
	 * aggiunge il testo del tasto all'espressione, sostituendo la x con una parentesi
	 */
 public void expPressed(String text) {
  // Unlike the numeric handlers, this one discards a finished result and starts a fresh
  // expression.
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = "";
   resultField = "";
  }

  // Every 'x' in the button label becomes '(', e.g. "e^x" is appended as "e^(".
  String s = text.replace('x', '(');
  expressionField += s;
 }

	/*
	 * Se il risultato è un double rappresentante un intero senza parte decimale, elimina la
	 * parte decimale e di conseguenza il punto.
	 * Viene utilizzato un epsilon per cercare di ovviare al problema causato da approssimazioni
	 * di alcune funzioni che non danno dei numeri esatti.
	 */
 private static String clearDigitString(String s, Double epsilon) throws NumberFormatException {
  // Rounds to the nearest long and keeps that integer form when it lies within epsilon.
  // "2.9999999999999996" rounds to 3 with a gap of about 4e-16, which is below 1e-14, so it gives
  // "3". "2.5" has a gap of 0.5 and stays "2.5". Text that does not parse throws
  // NumberFormatException.
  double theDoubleVal = Double.parseDouble(s);
  double theRoundedVal = Math.round(theDoubleVal);
  return (Math.abs(theDoubleVal - theRoundedVal) < epsilon) ? (long) theRoundedVal + "" : theDoubleVal + "";

 }

	/*
	 * bottone che calcola il risultato dell'espressione
	 */
 public boolean equalPressed() {
  boolean calculated = false;
  // Evaluation happens only if the expression is not already finished; otherwise false is returned
  // and both fields stay as they are.
  if (!expressionField.endsWith("=")
   && !expressionField.endsWith("RAD")
   && !expressionField.endsWith("DEG")
   && !expressionField.endsWith("DEC")
   && !expressionField.endsWith("BIN")
   && !expressionField.endsWith("HEX")
   && !expressionField.endsWith("OCT"))
  {
   if (expressionField.equals("")) {
    expressionField += "0";
   }
   // Balancing must come before "=" is appended, because getRisultato removes exactly the last
   // character.
   expressionField = ordinaParentesi(expressionField);
   expressionField += "=";
   BigDecimal result = getRisultato();
   // In BIN, OCT or HEX the value is truncated by intValue, e.g. 10.7 gives 10, which is "1010" in
   // BIN; a negative value keeps its minus sign in Integer.toString.
   if (numSystem != NumSystem.DEC) {
    int decimalValue = result.intValue();
    String convertedValue = "";
    switch (numSystem) {
     case BIN:
      convertedValue = Integer.toString(decimalValue, 2);
      break;
     case OCT:
      convertedValue = Integer.toString(decimalValue, 8);
      break;
     case HEX:
      convertedValue = Integer.toString(decimalValue, 16);
      break;
    }
    resultField = convertedValue;
   } else {
    // The decimal branch is the only one that records the calculation in history.
    resultField = clearDigitString(result.toPlainString(), 1e-14);
    addToHistory(expressionField + " " + resultField);
   }
   calculated = true;
  }
	 return calculated;
 }

	/*
	 * se costruisco un logaritmo uso la virgola per creare un logaritmo in un'altra base
	 */
 public void logPressed() {
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = "";
   resultField = "";
  }
  // Enables the comma so a base can follow, as in "log(8,2)". getRisultato evaluates this as
  // log10(2)/log10(8).
  expressionField += "log(";
  commaEnabled = true;
 }

	/*
	 * Metodo universale per aggiungere simboli grafici o tutte le funzioni al campo della espressione 
	 * che e' presente nell'interfaccia grafica
	 */
 public void universalButtonPressed(String text) {
  // Starts a new expression rather than reusing a finished result.
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = "";
   resultField = "";
  }

  if (text.equals(",")) {
   commaEnabled = false;
  }

  // Text that is not an integer and is not one of the listed single symbols is treated as a
  // function name and gets "(" appended: "sin" becomes "sin(", while "7", "π" and the hex digit
  // "a" are appended as they are.
  try {
   Integer.parseInt(text);
  } catch (NumberFormatException e) {
   if (!text.equals(")") && !text.equals("(")
    && !text.equals("π") && !text.equals(",")
    && !text.equals("a") && !text.equals("b")
    && !text.equals("c") && !text.equals("d")
    && !text.equals("e") && !text.equals("f")
    && !text.equals("x")) {
    text += "(";
   }
  }
  expressionField += text;
 }

	/*
	 * Metodo universale per aggiungere simboli grafici delle operazioni al campo della espressione 
	 * che e' presente nell'interfaccia grafica
	 */
 public void operatorPressed(String text) {
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = resultField + "";
   resultField = "";
  }

  // An operator with nothing before it applies to zero, so "+" on an empty expression gives "0+".
  if (expressionField.equals("")) {
   expressionField += "0";
  }

  // A trailing operator is replaced rather than doubled, e.g. "5+" followed by "*" gives "5*".
  switch (expressionField.charAt(expressionField.length() - 1)) {
   case '+':
   case '-':
   case '*':
   case '÷':
    expressionField = expressionField.substring(0, expressionField.length() - 1);
    break;
  }
  expressionField += text;
 }

	/*
	 * aggiunge un fattoriale a un numero
	 */
 public void premutoFattoriale() {
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = resultField + "";
   resultField = "";
  }

  if (expressionField.equals(""))
   expressionField = "0";

  expressionField = ordinaParentesi(expressionField);
  expressionField += "=";

  // The current expression is evaluated first, so the factorial applies to its value, e.g. "2+3"
  // gives 5!.
  double n = getRisultato().doubleValue();

  // The display is set before the exception is thrown, so the caller must catch
  // ArithmeticException.
  if (n < 0) {
   expressionField = n + "!=";
   resultField = "0";
   throw new ArithmeticException("Factorial argument must be positive");
  }

  BigDecimal f;

  String nString = n + "";
  nString = clearDigitString(nString, 1e-14);
  expressionField = nString + "!=";

  // A non-integer n is computed as Math.exp(Math2.logGamma(n + 1)). An integer n multiplies 1..n
  // with 16-digit DECIMAL64 precision, e.g. 5 gives 120, and 0 skips the loop and gives 1.
  if (n != (int) n) {
   f = new BigDecimal(Math.exp(Math2.logGamma(n + 1)), MathContext.DECIMAL64);
  } else {
   f = new BigDecimal(1);
   for (int i = 1; i <= n; i++) {
    f = f.multiply(new BigDecimal(i), MathContext.DECIMAL64);
   }
  }
  resultField = f.toPlainString();
 }

	/*
	 * crea un numero in notazione esponenziale usando il risultato contenuto nel pannello in alto
	 */
 public boolean scientificExpPressed() {
	 boolean ex = false;
	 // Only a non-empty, non-zero result without a lowercase "e" is reformatted; returns true when
	 // the field changed.
	 if (!resultField.equals("") && !resultField.equals("0") && !resultField.contains("e")) {
		  BigDecimal n = new BigDecimal(resultField);
		  // Locale.US fixes "." as the decimal mark, so 12345 formats as "1.2345E04".
		  NumberFormat e = new DecimalFormat("0.##############E00", DecimalFormatSymbols.getInstance(Locale.US));
		  resultField = e.format(n);
		  ex = true;
		}
  
	 return ex;
 }

	/*
	 * cambia l'unita' di misura dell'angolo
	 */
 public void drgPressed() {
  // An empty expression is treated as 0 before the finished check.
  if (expressionField.equals("")) {
   expressionField = "0";
  }
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = resultField;
   resultField = "";
  }

  // The value is computed in the old unit and the unit is switched afterwards, which leaves the
  // expression as "(expr)=>DEG" or "(expr)=>RAD".
  expressionField = ordinaParentesi(expressionField) + "=";
  double result = getRisultato().doubleValue();
  drg = getNextDrg();
  expressionField = "(" + expressionField.substring(0, expressionField.length() - 1) + ")=>" + drg;

  // Switching to DEG means the value was in radians, so π gives 180.0; switching to RAD converts
  // the other way. The raw double string is shown.
  if (drg == Drg.DEG) {
   resultField = Math.toDegrees(result) + "";
  } else {
   resultField = Math.toRadians(result) + "";
  }
 }

	/*
	 * cambia la base nel campo del risultato
	 */
 public void changesNumberingSystem(String s) {
  if (expressionField.equals("")) {
   expressionField = "0";
  }
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = resultField;
   resultField = "";
  }

  expressionField = ordinaParentesi(expressionField);
  expressionField += "=";
  // Evaluated while numSystem is still the old base, so the digits are read in that base. The sign
  // and fraction are dropped, e.g. -10.5 becomes 10, which is "a" in HEX.
  int result = getRisultato().abs().intValue();

  numSystem = NumSystem.valueOf(s);
  expressionField = "(" + expressionField.substring(0, expressionField.length() - 1) + ")=>" + numSystem;
  String convertedValue = "";
  switch (numSystem) {
   case BIN:
    convertedValue = Integer.toString(result, 2);
    break;
   case OCT:
    convertedValue = Integer.toString(result, 8);
    break;
   case HEX:
    convertedValue = Integer.toString(result, 16);
    break;
   case DEC:
    convertedValue = result + "";
    break;
  }

  resultField = convertedValue;
 }

	/*
	 * cancella l'espressione in modo pieno
	 */
 public void cancelPressed() {
  expressionField = "";
  resultField = "";
  // Also ends any pending log-base entry.
  commaEnabled = false;
 }

	/*
	 * cancella un intero numero o un blocco di funzioni
	 */
 public void clearPressed() {
  if (!expressionField.endsWith("=")
   && !expressionField.endsWith("RAD")
   && !expressionField.endsWith("DEG")
   && !expressionField.endsWith("DEC")
   && !expressionField.endsWith("BIN")
   && !expressionField.endsWith("HEX")
   && !expressionField.endsWith("OCT")) {
   // Keeps everything up to and including the last operator, "(" or ",", e.g. "12+345" becomes
   // "12+".
   int index = expressionField.lastIndexOf("+");
   index = Math.max(index, expressionField.lastIndexOf("-"));
   index = Math.max(index, expressionField.lastIndexOf("*"));
   index = Math.max(index, expressionField.lastIndexOf("÷"));
   index = Math.max(index, expressionField.lastIndexOf("("));
   index = Math.max(index, expressionField.lastIndexOf(","));

   // No separator, or one at position 0 as in "-5", clears the whole expression.
   if (index < 1) {
    expressionField = "";
   } else {
    expressionField = expressionField.substring(0, index + 1);
   }
  }
 }

	/*
	 * cancella un simbolo
	 */
 public void backspacePressed() {
  if (!expressionField.endsWith("=")
   && !expressionField.endsWith("RAD")
   && !expressionField.endsWith("DEG")
   && !expressionField.endsWith("DEC")
   && !expressionField.endsWith("BIN")
   && !expressionField.endsWith("HEX")
   && !expressionField.endsWith("OCT")) {
   if (expressionField.length() <= 1) {
    expressionField = "";
   } else {
    // Deletes the first "|" and then the last character, so "|5|" becomes "5".
    if (expressionField.endsWith("|")) {
     expressionField = expressionField.substring(0, expressionField.indexOf("|"))
      + expressionField.substring(expressionField.indexOf("|") + 1);
     expressionField = expressionField.substring(0, expressionField.length() - 1);
    } else if (expressionField.endsWith("atan(")
     || expressionField.endsWith("acos(")
     || expressionField.endsWith("asin(")
     || expressionField.endsWith("tanh(")
     || expressionField.endsWith("cosh(")
     || expressionField.endsWith("sinh(")) {
     expressionField = expressionField.substring(0, expressionField.length() - 5);
    } else if (expressionField.endsWith("tan(")
     || expressionField.endsWith("cos(")
     || expressionField.endsWith("sin(")
     || expressionField.endsWith("log(")
     || expressionField.endsWith("XNOR")) {
     // Deleting "log(" ends the base entry that logPressed started.
     if (expressionField.endsWith("log("))
      commaEnabled = false;

     expressionField = expressionField.substring(0, expressionField.length() - 4);
    } else if (expressionField.endsWith("ln(")
     || expressionField.endsWith("AND")
     || expressionField.endsWith("XOR")) {
     expressionField = expressionField.substring(0, expressionField.length() - 3);
    } else if (expressionField.endsWith("^(")
     || expressionField.endsWith("³√")
     || expressionField.endsWith("OR")) {
     expressionField = expressionField.substring(0, expressionField.length() - 2);
    } else if (expressionField.charAt(expressionField.length() - 1) == ',') {
     commaEnabled = true;
     expressionField = expressionField.substring(0, expressionField.length() - 1);
    } else {
     expressionField = expressionField.substring(0, expressionField.length() - 1);
    }
   }
  }
 }

	/*
	 * inserisco in memoria il valore presente nel campo del risultato.
	 * Se il campo del risultato e' vuoto non viene inserito nulla.
	 */
 public void insertMemory() {
  // An empty result is ignored; otherwise it is stored as a decimal value.
  if (!resultField.equals(""))
   memoria.add(getResultValue());
 }

 // il valore del campo del risultato, scritto nel sistema di numerazione corrente
 private BigDecimal getResultValue() {
  // A non-decimal result is converted before parsing, e.g. HEX "ff" is stored as 255.
  return new BigDecimal(numSystem == NumSystem.DEC ? resultField : convertToDecimal(resultField));
 }

 public void subtractToMemoryItem(int selectedIndex) {
  if (!resultField.equals("")) {
   // get throws IndexOutOfBoundsException for a bad index before anything is removed. The remove
   // and add pair replaces the item at the same position.
   BigDecimal valore = memoria.get(selectedIndex);
   BigDecimal operando = getResultValue();
   memoria.remove(selectedIndex);
   memoria.add(selectedIndex, valore.subtract(operando));
  }
 }

 public void addToMemoryItem(int selectedIndex) {
  if (!resultField.equals("")) {
   BigDecimal valore = memoria.get(selectedIndex);
   BigDecimal operando = getResultValue();
   memoria.remove(selectedIndex);
   memoria.add(selectedIndex, valore.add(operando));
  }
 }

	/*
	 * recupero un numero presente in memoria
	 */
 public void buttonMRPressed(int selectedIndex) {
  // Parentheses keep a negative value grouped. toEngineeringString may produce an "E" exponent,
  // which ordinaParentesi leaves unsplit.
  expressionField += "(" + memoria.get(selectedIndex).toEngineeringString() + ")";
 }

 public void deleteMemoryItem(int selectedIndex) {
  memoria.remove(selectedIndex);
 }

 public void deleteMemory() {
  memoria.clear();
 }

	/*
	 * ritorno la memoria come una lista di stringhe
	 */
 public String[] getMemory() {
  /*
   * Mi converto la memoria(che e' un arraylist) in un array di stringhe,
   * riconvertendo tutti i suoi elementi BigDecimal in stringhe.
   */
  String[] memory = new String[memoria.size()];
  // Each value is converted with toEngineeringString, in the same order as memoria.
  for (int i = 0; i < memoria.size(); i++) {
   memory[i] = memoria.get(i).toEngineeringString();
  }
  return memory;
 }

 public int getMemorySize() {
  return memoria.size();
 }

 /**
  * Stores the current unit and base with the entry, so restoreFromHistory can bring them back.
  */
 private void addToHistory(String string) {
  cronologia.add(string);
  cronologiaDrg.add(drg);
  cronologiaNumSystem.add(numSystem);
 }

 public String[] getHistory() {
  /*
   * Mi converto la cronologia(che e' un arraylist) in un array di stringhe,
   * invertendo l'ordine in modo che l'ultimo elemento della
   * cronologia sia il primo del vettore ritornato.
   */
  String[] history = new String[cronologia.size()];
  // i walks forward while n walks backward, so the newest entry is returned first, with the same
  // display conversion as the getters.
  for (int i = 0, n = cronologia.size() - 1; i < cronologia.size(); i++, n--) {
   String s = cronologia.get(n).replaceAll(",", ";");
   if (utils.differentSettingsComma()){
		  s=s.replaceAll("\\.", ",");
	  }
   
   history[i] = s;
  }

  return history;
 }

 public void clearHistory() {
  cronologia.clear();
  cronologiaDrg.clear();
  cronologiaNumSystem.clear();
 }

 public void removeHistoryItem(int target) {
  // target counts from the newest entry, matching getHistory order: with 5 entries, target 0 is
  // index 4.
  int index = cronologia.size() - target - 1;
  cronologia.remove(index);
  cronologiaDrg.remove(index);
  cronologiaNumSystem.remove(index);
 }

	/*
	 * recupero il valore della stringa scelta dalla cronologia
	 */
 public void restoreFromHistory(int target) {
  int index = cronologia.size() - target - 1;
  String s = cronologia.get(index);

  // Entries have the form "expr= result", so cutting at the last "=" gives back the expression
  // without the "=".
  expressionField = s.substring(0, s.lastIndexOf("="));
  numSystem = cronologiaNumSystem.get(index);
  drg = cronologiaDrg.get(index);
  resultField = "";
 }
 public void restoreElementFromHistory(String s) {
  // Turns display commas back into decimal points.
  expressionField = s.replaceAll(",", ".");
  resultField = "";
 }

	/*
	 * salvo la funzione nell'hashmap funzioni
	 */
 public void addToFunctions() throws Exception {
  if (!expressionField.equals("")) {
   String espressione;
   // Finished expressions are cut at the last "=", so "x^(2)=" becomes "x^(2)" and "(3)=>DEG"
   // becomes "(3)".
   if (expressionField.endsWith("=")
    || expressionField.endsWith("RAD")
    || expressionField.endsWith("DEG")
    || expressionField.endsWith("DEC")
    || expressionField.endsWith("BIN")
    || expressionField.endsWith("HEX")
    || expressionField.endsWith("OCT")) {
    espressione = expressionField.substring(0, expressionField.lastIndexOf("="));
   } else {
    espressione = expressionField;
   }

   funzioni.put(espressione, "f(x)=" + espressione);
   expressionField = "";
   functionCounter++;

  }
 }

	/*
	 * aggiunge all'espressione la funzione salvata scelta, seguita da una parentesi
	 */
 public void useFromFunctions(String s) {
  if (expressionField.endsWith("=")
   || expressionField.endsWith("RAD")
   || expressionField.endsWith("DEG")
   || expressionField.endsWith("DEC")
   || expressionField.endsWith("BIN")
   || expressionField.endsWith("HEX")
   || expressionField.endsWith("OCT")) {
   expressionField = "";
   resultField = "";
  }

  // Only names saved by addToFunctions are appended, each followed by "(".
  if (funzioni.keySet().contains(s)) {
   expressionField += s + "(";
  }

 }

	/*
	 * elimina dall'hashmap la funzione presa come argomento
	 */
 public void deleteFromFunctions(String s) {
  funzioni.remove(s);
 }

	/*
	 * cancella dall'hashmap la funzione preso come argomento
	 */
 public void deleteFunction(String s) {
  funzioni.remove(s);
 }

	/*
	 * ritorno le funzioni come una lista di stringhe
	 */
 public String[] getFunctions() {
  // Returns the "f(x)=..." values in alphabetical order, not the keys.
  ArrayList<String> functionsList = new ArrayList<String>(funzioni.values());
  Collections.sort(functionsList);
  return functionsList.toArray(new String[functionsList.size()]);
 }

 public int getNumeroFunzioni() {
  return funzioni.keySet().size();
 }

 private BigDecimal getRisultato() {
  String sequenzaCorretta;
  // Drops the final character, which callers guarantee is the "=" they just appended.
  sequenzaCorretta = expressionField.substring(0, expressionField.length() - 1);
  // Order matters: "log" becomes "log10" before "ln" becomes "log", so "ln(2)+log(3)" ends as
  // "log(2)+log10(3)"; reversing the steps would turn ln into log10.
  sequenzaCorretta = sequenzaCorretta.replaceAll("log", "log10");
  sequenzaCorretta = sequenzaCorretta.replaceAll("ln", "log");
  // A digit followed by π gets an explicit product, e.g. "2π" becomes "2*π".
  sequenzaCorretta = sequenzaCorretta.replaceAll("(\\d)(π)", "$1*π");

  // Importante: la lettera x e' riservata alla variabile, quindi nelle funzioni 
  // non si può usare
  if (sequenzaCorretta.contains("x")) {
   throw new RuntimeException("x isn't a known variable");
  }

  String base = "";
  // For each comma, the text between it and the nearest "(" on its left is the base. It is
  // evaluated, and a base of 1 throws NumberFormatException, e.g. "log10(1,5)".
  for (int cursor = sequenzaCorretta.length() - 1; cursor >= 0; cursor--) {
   if (sequenzaCorretta.charAt(cursor) == ',') {
    base = "";
    int n = cursor - 1;
    while (n >= 0) {
     char ch = sequenzaCorretta.charAt(n);
     if (ch != '(') {
      base = ch + base;
      n--;
     } else {
      if (new Expression(base).eval(drg).doubleValue() == 1)
       throw new NumberFormatException("log can't have base 1");
      break;
     }
    }
   }
  }

  // "log10(8,2)" becomes "log10(8)^(-1)*log10(2)", which is log10(2)/log10(8), the base-8
  // logarithm of 2.
  sequenzaCorretta = sequenzaCorretta.replaceAll("\\,", ")^(-1)*log10(");

  // Conversion runs after the log rewrites, and NOME_FUNZIONE keeps names such as "log10" from
  // being read as digits.
  if (numSystem != NumSystem.DEC) {
   sequenzaCorretta = convertToDecimal(sequenzaCorretta);
  }

  Expression e = new Expression(sequenzaCorretta);
  return e.eval(drg);
 }

 private String convertToDecimal(String s) {
  // Radix of the current base; it stays 10 for DEC.
  int oldNumSystem = 10;
  switch (numSystem) {
   case BIN:
    oldNumSystem = 2;
    break;
   case OCT:
    oldNumSystem = 8;
    break;
   case HEX:
    oldNumSystem = 16;
    break;
  }
  String numero = "";
  String expConvertita = "";
  String carattere;
  Matcher funzione = NOME_FUNZIONE.matcher(s);

  for (int i = 0; i < s.length(); i++) {
   if (i < s.length() - 1) {
    carattere = s.substring(i, i + 1);
   } else {
    carattere = s.substring(i);
   }
   // A function name starting here is copied unchanged and skipped. The pattern needs a letter
   // from g to z or an uppercase letter, so "acos" and "log10" match while a hex run such as "ff"
   // does not.
   if (funzione.region(i, s.length()).lookingAt()) {
    expConvertita += funzione.group();
    i = funzione.end() - 1;
    continue;
   }
   // Collects a run of digits and a–f letters, which is then parsed in the old radix: BIN "101+11"
   // becomes "5+3" and HEX "ff*2" becomes "255*2".
   while (carattere.matches("[0-9|a-f]+")) {
    numero = numero + carattere;
    i++;
    if (i < s.length() - 1) {
     carattere = s.substring(i, i + 1);
    } else {
     carattere = s.substring(i);
    }
   }

   if (!numero.equals(""))
    expConvertita += Integer.valueOf(numero, oldNumSystem);

   // The character that ended the run is appended after the converted number.
   expConvertita += carattere;
   numero = "";
  }
  return expConvertita;

 }

 private String ordinaParentesi(String s) {
  // Implicit multiplication is added only in DEC, because in other bases a–f are digits and must
  // not be split.
  if (numSystem == NumSystem.DEC) {
   // es. (3)(ciao) diventa (3)*(ciao)
   s = s.replaceAll("\\)\\(", ")*(");

   // es. -(3) diventa -1(3)
   s = s.replaceAll("([\\-\\+])\\(", "$11(");
   // es (+3)^2 diventa (3)^2
   s = s.replaceAll("\\(\\+", "(");
   // es. 3(ciao) diventa 3*(ciao)
   s = s.replaceAll("([0-9xe\u03c0])(\\()", "$1*(");
   s = s.replaceAll("(\\))+([\\w\u03c0])(\\()", ")*$2");
   // es. 3x diventa 3*x
   s = s.replaceAll("(\\d)([a-zA-Z\u03c0])", "$1*$2");
   // es. x3 diventa x*3
   s = s.replaceAll("([xe\u03c0])(\\d)", "$1*$2");
   // permette la moltiplicazione di due variabili es xy
   s = s.replaceAll("([xe\u03c0])([a-zA-Z\u03c0])", "$1*$2");
   s = s.replaceAll("([xe\u03c0])([xe\u03c0])", "$1*$2");
   // Removes products inserted around an exponent marker: "1.2E3" becomes "1.2*E3" through the
   // digit-letter rule above, and this step restores "1.2E3".
   s = s.replaceAll("\\*E\\*?", "E");
  }

  // Counts "(" minus matched ")". A ")" with no open group gets a "(" prepended, and i++ keeps the
  // index on the same character, so "2)" becomes "(2)".
  boolean parentesiAperta = false;
  Stack<Boolean> stack = new Stack<Boolean>();
  int parentesi = 0;
  int i;
  for (i = 0; i < s.length(); i++) {
   char ch = s.charAt(i);
   if (ch == '(') {
    parentesiAperta = true;
    stack.push(parentesiAperta);
    parentesi++;
   }
   if (ch == ')') {
    if (parentesiAperta) {
     parentesi--;
     if (stack.size() == 0) {
      parentesiAperta = false;
     } else {
      parentesiAperta = stack.pop();
     }

    } else {
     s = "(" + s;
     i++;
    }
   }
  }
  // Missing closers are appended, e.g. "sin(3" becomes "sin(3)".
  if (parentesi > 0) {
   for (i = 0; i < parentesi; i++)
    s = s + ")";
  }

  // A negative count means extra closers, so the same number of "(" are prepended.
  if (parentesi < 0) {
   for (i = 0; i > parentesi; i--)
    s = "(" + s;
  }
  return s;
 }

 /**
  * Each saved-function call is replaced by the stored body with every x replaced by the evaluated
  * argument in parentheses, e.g. body "x^(2)" with argument 3 gives "((3)^(2))". The rebuilt text
  * is balanced again at the end.
  */
 private String sostituisciFunzioni(String s) {
  String giusta = "";
  if (s.indexOf("f") >= 0) {
   for (int i = 0; i < s.length(); i++) {
    char ch = s.charAt(i);
    if (ch == 'f') {
     String substring = s.substring(i);
     String functionName = substring.substring(0, substring.indexOf("(") - 1);
     String functionArgument = getArgument(substring.substring(substring.indexOf("(")));
     String function = funzioni.get(functionName);
     // Removes the "f(x)=" prefix stored with each function.
     function = function.substring(function.indexOf("=") + 1);
     int lunghezzaCampoDaSostituire = functionName.length() + functionArgument.length();
     functionArgument = new Expression(ordinaParentesi(functionArgument)).eval(drg).toPlainString();
     function = function.replaceAll("x", "(" + functionArgument + ")");
     giusta += "(" + function + ")";
     i += lunghezzaCampoDaSostituire;
    } else {
     giusta += ch;
    }
   }
   s = ordinaParentesi(giusta);
  }
  return s;
 }

 /**
  * Returns the text from the first character through the ")" that brings the depth back to zero,
  * so "(2+(3))+1" gives "(2+(3))". If that depth is never reached, the whole input plus ")" is
  * returned.
  */
 private String getArgument(String s) {
  String argument = "";
  int parentesi = 0;
  for (int i = 0; i < s.length(); i++) {
   char ch = s.charAt(i);
   if (ch == '(') {
    parentesi++;
   }
   if (ch == ')') {
    parentesi--;
    if (parentesi == 0) {
     argument += ")";
     return argument;
    }
   }
   argument += ch;
  }
  argument = s + ")";

  return argument;
 }

}
