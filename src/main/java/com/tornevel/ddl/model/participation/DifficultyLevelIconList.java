package com.tornevel.ddl.model.participation;

/**
 * Five fixed sets of six int values each. Entries are told apart only by position, so keep their
 * order and count.
 */
public class DifficultyLevelIconList {

	public static final int[] GUOXUE_ICONS = { 2130837711, 2130837708, 2130837710,
			2130837709, 2130837707, 2130837712 };

	public static final int[] MUSICIAN_ICONS = { 2130837723, 2130837722, 2130837726,
			2130837724, 2130837725, 2130837721 };

	public static final int[] ACTOR_ICONS = { 2130837765, 2130837767, 2130837766,
			2130837764, 2130837768, 2130837763 };

	public static final int[] CARTOON_ICONS = { 2130837686, 2130837688, 2130837690,
			2130837687, 2130837685, 2130837689 };

	public static final int[] ATHLETE_ICONS = { 2130837743, 2130837744, 2130837745,
			2130837746, 2130837747, 2130837748 };
}
