/*
 * Empty base type for the awards a QuestModel holds.
 */
package com.cyvovia.quests.models;

public class AwardBase
{
}
