/*
 * Checks ParserInterface.parseFormula end to end on worksheet Sheet1: tree shape with and without
 * unified spelling, referenced positions, CellPosition equality, null trees for bad input, MathML
 * and OpenMath text, range expansion and cell-to-name mapping. Each test builds a fresh
 * ParserParameter, so any switch it does not set keeps its default.
 */
package psf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ParserInterfaceTest {
	/**
	 * Shared by the MathML and OpenMath tests, so both outputs are checked against one formula
	 * holding a unary minus, a call without arguments, a power, a range and a decimal.
	 */
	private static final String formula = "=-PI()*A1^2+SUM(B1:C2,1.5)+2";
	private final ParserInterface parserInterface = new ParserInterface();
	
	/**
	 * Sets only the unified switch; every other flag keeps its default.
	 */
	private ParserResult parse(String formula, boolean unified){
		ParserParameter parameter = new ParserParameter(formula, "Sheet1");
		parameter.setUnified(unified);
		return parserInterface.parseFormula(parameter);
	}
	
	@Test
	public void readsFormula(){
		// Parentheses leave no node of their own, and (1+2)+3 becomes one + with three operands
		// while 3*4 stays a child.
		assertEquals("(+ 1 2 (* 3 4))", parse("=(1+2)+3*4", false).getTree().toStringTree());
		// Without unified spelling, references keep their case and $ anchors; a bare cell gets
		// Sheet1!, while Sheet2!c3 keeps its own sheet.
		assertEquals("(+ (sum (RANGE Sheet1!$a$1 Sheet1!b2)) Sheet2!c3)", parse("=sum($a$1:b2)+Sheet2!c3", false).getTree().toStringTree());
	}
	
	@Test
	public void readsFormulaUnified(){
		assertEquals("(+ (SUM (RANGE Sheet1!A1 Sheet1!B2)) SHEET2!C3)", parse("=sum($a$1:b2)+Sheet2!c3", true).getTree().toStringTree());
	}
	
	@Test
	public void listsReferencedPositions(){
		// The range a1:b2 is listed row by row; the second assertion passes because CellPosition
		// equality ignores case, so SHEET2!C3 equals Sheet2!c3.
		assertEquals("[Sheet1!A1, Sheet1!B1, Sheet1!A2, Sheet1!B2, SHEET2!C3]", parse("=sum($a$1:b2)+Sheet2!c3", true).getReferencedPositions().toString());
		assertEquals(parse("=sum($a$1:b2)+Sheet2!c3", true).getReferencedPositions(), parse("=sum($a$1:b2)+Sheet2!c3", false).getReferencedPositions());
	}
	
	@Test
	public void flattensChainsAndKeepsUnaryMinusAndRightOperandsApart(){
		// Unary minus binds tighter than ^ here, so -A1^2 reads as (-A1)^2.
		assertEquals("(^ (- Sheet1!A1) 2)", parse("=-A1^2", false).getTree().toStringTree());
		// Only the left chain of binary minus is flattened; -2 stays a unary node and the
		// parenthesised 3-4 a separate subtraction.
		assertEquals("(- 1 (- 2) (- 3 4))", parse("=1--2-(3-4)", false).getTree().toStringTree());
	}
	
	@Test
	public void cellPositionsEqualAcrossSpellings(){
		CellPosition cell = new CellPosition("Sheet1", "$b$2");
		assertEquals(cell, new CellPosition(null, "SHEET1!B2"));
		// The sheet inside the reference overrides the constructor's sheet, and hashCode is
		// case-blind, so the hash matches cell.
		assertEquals(cell.hashCode(), new CellPosition("Sheet3", "sheet1!B$2").hashCode());
		assertNotEquals(cell, new CellPosition("Sheet2", "B2"));
		// Columns count from A as 1: AZ is 1*26+26 = 52, and toString turns 52 back into AZ.
		assertEquals("Sheet2!AZ10", new CellPosition("Sheet1", "Sheet2!$az$10").toString());
	}
	
	@Test
	public void formulaThatDoesNotParseGivesNullTree(){
		// An unfinished operator, an unclosed parenthesis, an unknown character and an empty
		// string must each give a null tree.
		for (String formula : new String[] {"=1+", "=2*(3", "=1 # 2", ""}) {
			assertNull(parse(formula, false).getTree());
		}
	}
	
	@Test
	public void writesMathML(){
		ParserParameter parameter = new ParserParameter(formula, "Sheet1");
		parameter.setAddMathML(true);
		assertEquals("<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mrow><mrow><mrow><mo>-</mo><mrow><mi>PI</mi><mo>(</mo><mo>)</mo></mrow></mrow>"
				+ "<mo>*</mo><mrow><mi>Sheet1!A1</mi><mo>^</mo><mn>2</mn></mrow></mrow><mo>+</mo><mrow><mi>SUM</mi><mo>(</mo>"
				+ "<mrow><mi>Sheet1!B1</mi><mo>:</mo><mi>Sheet1!C2</mi></mrow><mo>,</mo><mn>1.5</mn><mo>)</mo></mrow><mo>+</mo><mn>2</mn></mrow></math>",
				parserInterface.parseFormula(parameter).getMathML());
	}
	
	@Test
	public void writesOpenMath(){
		ParserParameter parameter = new ParserParameter(formula, "Sheet1");
		parameter.setAddOpenMath(true);
		assertEquals("<OMOBJ xmlns=\"http://www.openmath.org/OpenMath\"><OMA><OMS cd=\"arith1\" name=\"plus\"/><OMA><OMS cd=\"arith1\" name=\"times\"/>"
				+ "<OMA><OMS cd=\"arith1\" name=\"unary_minus\"/><OMA><OMS cd=\"spreadsheet\" name=\"PI\"/></OMA></OMA><OMA><OMS cd=\"arith1\" name=\"power\"/>"
				+ "<OMV name=\"Sheet1!A1\"/><OMF dec=\"2\"/></OMA></OMA><OMA><OMS cd=\"spreadsheet\" name=\"SUM\"/><OMA><OMS cd=\"spreadsheet\" name=\"range\"/>"
				+ "<OMV name=\"Sheet1!B1\"/><OMV name=\"Sheet1!C2\"/></OMA><OMF dec=\"1.5\"/></OMA><OMF dec=\"2\"/></OMA></OMOBJ>",
				parserInterface.parseFormula(parameter).getOpenMath());
	}
	
	@Test
	public void expandsRanges(){
		// Corners are written bottom-right first; the expected cells still run row by row from A2.
		ParserParameter parameter = new ParserParameter("=SUM(B3:A2)*2", "Sheet1");
		parameter.setExpandRange(true);
		assertEquals("(* (SUM Sheet1!A2 Sheet1!B2 Sheet1!A3 Sheet1!B3) 2)", parserInterface.parseFormula(parameter).getTree().toStringTree());
	}
	
	@Test
	public void putsMappedNamesInPlaceOfCells(){
		Map<CellPosition, String> mapping = new HashMap<CellPosition, String>();
		// Keys spelled unlike the formula still match A1 and B1; B2 has no entry and stays a cell.
		mapping.put(new CellPosition("Sheet1", "$a$1"), "radius");
		mapping.put(new CellPosition(null, "sheet1!B1"), "height");
		ParserParameter parameter = new ParserParameter("=PI()*A1^2+SUM(B1:B2)", "Sheet1");
		parameter.setExpandRange(true);
		parameter.setMapping(mapping);
		assertEquals("(+ (* PI (^ radius 2)) (SUM height Sheet1!B2))", parserInterface.parseFormula(parameter).getTree().toStringTree());
	}
}
