package com.solrotec.sml.model.params;

/**
 * Sends an edited Remind: {"remind": …}.
 */
public class RemindAddParams extends RemindParams {
}
