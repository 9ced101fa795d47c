/*
 * Declares a class with no fields or methods.
 */
package com.com.stockmarket.quests;

public class QuestJsonManager
{
}
