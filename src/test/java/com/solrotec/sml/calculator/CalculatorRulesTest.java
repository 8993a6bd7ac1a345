/*
 * Checks the fee and amount-in-words helpers directly, with no Android runtime. Each assertion
 * feeds a sum into one static method of CalculatorUtils or RMBFormat and compares the returned
 * string, so the expected values document the tier bounds and the rounding.
 */
package com.solrotec.sml.calculator;

import static org.junit.Assert.assertEquals;

import com.solrotec.sml.utils.CalculatorUtils;
import com.solrotec.sml.utils.RMBFormat;

import org.junit.Test;

public class CalculatorRulesTest {

    @Test
    public void propertyFeeTiersMeetAtTheirBounds() {
        assertEquals("0", CalculatorUtils.propertyCase(0));
        assertEquals("50", CalculatorUtils.propertyCase(10000));
        // The extra 1.2 above 10000 adds 0.03, so the tier past 10000 charges 2.5%. Each later
        // bound adds 2250, 2000, 4500, 5000, 9000, 24000, 35000, 60000 and then 5000 to the
        // previous total.
        assertEquals("50.03", CalculatorUtils.propertyCase(10001.2));
        assertEquals("2300", CalculatorUtils.propertyCase(100000));
        assertEquals("4300", CalculatorUtils.propertyCase(200000));
        assertEquals("8800", CalculatorUtils.propertyCase(500000));
        assertEquals("13800", CalculatorUtils.propertyCase(1000000));
        assertEquals("22800", CalculatorUtils.propertyCase(2000000));
        assertEquals("46800", CalculatorUtils.propertyCase(5000000));
        assertEquals("81800", CalculatorUtils.propertyCase(10000000));
        assertEquals("141800", CalculatorUtils.propertyCase(20000000));
        assertEquals("146800", CalculatorUtils.propertyCase(21000000));
    }

    @Test
    public void divorceAndPersonalityRightFeesStartFromTheBase() {
        // A zero amount gives 0 rather than the base. Up to 200000 the divorce fee is just the
        // base, and the next 1000 adds 5. The personality-right fee stays at its base to 50000,
        // adds 500 up to 100000, then 5 for the next 1000.
        assertEquals("0", CalculatorUtils.divorceCase(50, 0));
        assertEquals("120", CalculatorUtils.divorceCase(120, 200000));
        assertEquals("125", CalculatorUtils.divorceCase(120, 201000));
        assertEquals("100", CalculatorUtils.tortCase(100, 50000));
        assertEquals("600", CalculatorUtils.tortCase(100, 100000));
        assertEquals("605", CalculatorUtils.tortCase(100, 101000));
    }

    @Test
    public void applicationFeeTiers() {
        // Execution fee is 50 below 10000. From 500000 to 5000000 it adds 45000, to 10000000 it
        // adds 25000, and the next 1000 adds 1.
        assertEquals("50", CalculatorUtils.executeCase(9999));
        assertEquals("7400", CalculatorUtils.executeCase(500000));
        assertEquals("52400", CalculatorUtils.executeCase(5000000));
        assertEquals("77400", CalculatorUtils.executeCase(10000000));
        assertEquals("77401", CalculatorUtils.executeCase(10001000));
        // Preservation fee rises 990 from 1000 to 100000, then 3980 more to 896000, where it
        // reaches 5000 and stays there for larger sums.
        assertEquals("30", CalculatorUtils.preservationCase(1000));
        assertEquals("1020", CalculatorUtils.preservationCase(100000));
        assertEquals("5000", CalculatorUtils.preservationCase(896000));
        assertEquals("5000", CalculatorUtils.preservationCase(9000000));
        assertEquals("16", CalculatorUtils.paymentOrderCase(10000));
        // 766.67 and 47266.67 are a third of the property fees 2300 and 141800 asserted above for
        // the same sums, shown to two decimals.
        assertEquals("766.67", CalculatorUtils.paymentOrderCase(100000));
        assertEquals("47266.67", CalculatorUtils.paymentOrderCase(20000000));
    }

    @Test
    public void upperCaseRmbFillsZerosAndRoundsToTheFen() {
        // Zeros inside a group or between groups are read as one 零, and an amount with no fen ends
        // in 整. 25.015 is rounded up to 2 fen.
        assertEquals("壹万零伍拾元伍角整", RMBFormat.toBigAmt(10050.5));
        assertEquals("壹仟零贰拾元零伍分", RMBFormat.toBigAmt("1020.05"));
        assertEquals("壹亿零壹万零壹元整", RMBFormat.toBigAmt(100010001));
        assertEquals("贰拾伍元零贰分", RMBFormat.toBigAmt(25.015));
    }
}
