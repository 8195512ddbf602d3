package com.veltenor.note.event;

/**
 * The current month's records changed; the month's income and spending are summed again.
 */
public class MonthIncomeRefreshEvent {
}
