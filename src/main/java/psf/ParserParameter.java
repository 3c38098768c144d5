/*
 * Carries one formula and the sheet its bare cell references belong to into
 * ParserInterface.parseFormula, with the switches a caller sets before that call. Only formula and
 * worksheet are fixed at construction, and they have no setters.
 */
package psf;

import java.util.Map;

/**
 * The formula, its worksheet, and what ParserInterface does with it. The flags are off and the
 * mapping null unless set.
 */
public class ParserParameter {
	String formula;
	String worksheet;
	/**
	 * When true, function names and references come out upper case and without $, as
	 * readsFormulaUnified in the tests expects.
	 */
	boolean unified;
	boolean expandRange;
	/**
	 * Keys match through CellPosition.equals, so any spelling of a mapped cell finds its entry;
	 * the setter keeps the caller's map itself.
	 */
	Map<CellPosition, String> mapping;
	boolean addMathML;
	boolean addOpenMath;
	
	public ParserParameter(String formula, String worksheet){
		this.formula = formula;
		this.worksheet = worksheet;
	}

	public String getFormula() {
		return formula;
	}

	public String getWorksheet() {
		return worksheet;
	}

	public boolean getUnified() {
		return unified;
	}

	public void setUnified(boolean unified) {
		this.unified = unified;
	}

	public boolean getExpandRange() {
		return expandRange;
	}

	public void setExpandRange(boolean expandRange) {
		this.expandRange = expandRange;
	}

	public Map<CellPosition, String> getMapping() {
		return mapping;
	}

	public void setMapping(Map<CellPosition, String> mapping) {
		this.mapping = mapping;
	}

	public boolean getAddMathML() {
		return addMathML;
	}

	public void setAddMathML(boolean addMathML) {
		this.addMathML = addMathML;
	}

	public boolean getAddOpenMath() {
		return addOpenMath;
	}

	public void setAddOpenMath(boolean addOpenMath) {
		this.addOpenMath = addOpenMath;
	}
}
