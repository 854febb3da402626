/*
 * Holds talent-skill settings for heroes: a list of Skill records, a HeroSkill variant that also
 * records the level a hero has learned, static tables from awake ids to awakening names, and two
 * static helpers. A HeroSkill is built by copying each field of a Skill, and its learned level is
 * then set on its own. getSkillTypeName turns a SkillType into its display label. parsePremise
 * turns a Skill's premise text into a map from prerequisite talent id to required level. The
 * awakening tables are filled once, when AwakenNameMap is first loaded, and every caller shares
 * them.
 */
package com.evvenix.game.model;

import com.evvenix.model.BaseModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Adds the talent list to what BaseModel provides; data stays null until setData is called.
 */
public class TalentSkillModel extends BaseModel {

	private ArrayList<Skill> data;

	public ArrayList<Skill> getData() {
		return data;
	}

	public void setData(ArrayList<Skill> data) {
		this.data = data;
	}

	/**
	 * The display label for each constant comes from getSkillTypeName, not from the constant's
	 * name.
	 */
	public static enum SkillType {
		common, // 普通天赋
		change, // 转职天赋
		general, // 通用天赋
		special, // 特性天赋
		personality, // 个性天赋
		steal // 偷学天赋
	}

	/**
	 * Plain record of one configured talent: ids as text, grid position by row and column, level
	 * limits, costs and image resources; the accessors only read and write the fields.
	 */
	public static class Skill {

		private int id; // skill_id
		private String role_id_cs; // 初始英雄id(多个英雄id用逗号隔开)
		private String role_id_zz; // 转职英雄id
		private String name; // 名字
		private int row; // 行
		private int column; // 列
		private String type_name; // 技能类型

		/**
		 * Starts as an empty string rather than null, so a Skill whose premise is never set yields
		 * an empty map from parsePremise.
		 */
		private String premise = ""; // 前提天赋，如22(2),１２(3).分别表示进阶前提天赋1,和要求学习的级别2
		private int consumption;
		private int role_level_inc;
		private int role_min_level; // 角色对应最小等级
		private int skill_max_level;
		private String pic; // 静态资源图片
		private String pic_url; // 动态UI路径
		private String awake;
		private int skill_default_level;
		private int skill_proficient;
		private int[] consumptionArray;
		private String talent_gif;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getRole_id_cs() {
			return role_id_cs;
		}

		public void setRole_id_cs(String role_id_cs) {
			this.role_id_cs = role_id_cs;
		}

		public String getRole_id_zz() {
			return role_id_zz;
		}

		public void setRole_id_zz(String role_id_zz) {
			this.role_id_zz = role_id_zz;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public int getColumn() {
			return column;
		}

		public void setColumn(int column) {
			this.column = column;
		}

		public String getType_name() {
			return type_name;
		}

		public void setType_name(String type_name) {
			this.type_name = type_name;
		}

		public String getPremise() {

			return premise;
		}

		public void setPremise(String premise) {
			this.premise = premise;
		}

		public int getConsumption() {
			return consumption;
		}

		public void setConsumption(int consumption) {
			this.consumption = consumption;
		}

		public int getRole_level_inc() {
			return role_level_inc;
		}

		public void setRole_level_inc(int role_level_inc) {
			this.role_level_inc = role_level_inc;
		}

		public int getRole_min_level() {
			return role_min_level;
		}

		public void setRole_min_level(int role_min_level) {
			this.role_min_level = role_min_level;
		}

		public int getSkill_max_level() {
			return skill_max_level;
		}

		public void setSkill_max_level(int skill_max_level) {
			this.skill_max_level = skill_max_level;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public void setAwake(String awake) {
			this.awake = awake;
		}

		public String getAwake() {
			return awake;
		}

		public void setSkill_default_level(int skill_default_level) {
			this.skill_default_level = skill_default_level;
		}

		public int getSkill_default_level() {
			return skill_default_level;
		}

		public int getSkill_proficient() {
			return skill_proficient;
		}

		public void setSkill_proficient(int skill_proficient) {
			this.skill_proficient = skill_proficient;
		}

		public int[] getConsumptionArray() {
			return consumptionArray;
		}

		public void setConsumptionArray(int[] consumptionArray) {
			this.consumptionArray = consumptionArray;
		}

		public String getTalent_gif() {
			return talent_gif;
		}

		public void setTalent_gif(String talent_gif) {
			this.talent_gif = talent_gif;
		}

		@Override
		public String toString() {
			// Every field is listed; the int array goes through Arrays.toString so that its values
			// print, or null if it is unset.
			return "Skill [id=" + id + ", role_id_cs=" + role_id_cs + ", role_id_zz=" + role_id_zz + ", name=" + name + ", row=" + row + ", column=" + column + ", type_name=" + type_name + ", premise=" + premise + ", consumption=" + consumption + ", role_level_inc=" + role_level_inc + ", role_min_level="
					+ role_min_level + ", skill_max_level=" + skill_max_level + ", pic=" + pic + ", pic_url=" + pic_url + ", skill_default_level=" + skill_default_level + ", skill_proficient=" + skill_proficient + ", awake=" + awake + ", consumptionArray=" + Arrays.toString(consumptionArray) + ", talent_gif="
					+ talent_gif + "]";
		}

	}

	/**
	 *
	 * 英雄天赋，保存英雄学到那个级别了
	 *
	 */
	public static class HeroSkill extends Skill {

		/**
		 * Zero until a caller stores a level, meaning nothing has been learned yet.
		 */
		private int skill_learned_level = 0;

		/**
		 * Copies each field of the given skill through the setters, so a null skill throws
		 * NullPointerException at the first getter. The learned level is not copied, even when the
		 * source is itself a HeroSkill.
		 */
		public HeroSkill(Skill skill) {
			setId(skill.getId());
			setRole_id_cs(skill.getRole_id_cs());
			setRole_id_zz(skill.getRole_id_zz());
			setName(skill.getName());
			setRow(skill.getRow());
			setColumn(skill.getColumn());
			setType_name(skill.getType_name());
			setPic(skill.getPic());
			setPic_url(skill.getPic_url());
			setPremise(skill.getPremise());
			setConsumption(skill.getConsumption());
			setRole_level_inc(skill.getRole_level_inc());
			setRole_min_level(skill.getRole_min_level());
			setSkill_max_level(skill.getSkill_max_level());
			setSkill_default_level(skill.getSkill_default_level());
			setAwake(skill.getAwake());
			setSkill_proficient(skill.getSkill_proficient());
			setTalent_gif(skill.getTalent_gif());
			// Only the array reference is copied, so this HeroSkill and its source share one
			// consumption array, and a change to an element shows in both.
			setConsumptionArray(skill.getConsumptionArray());
		}

		public int getSkill_learned_level() {
			return skill_learned_level;
		}

		public void setSkill_learned_level(int skill_learned_level) {
			this.skill_learned_level = skill_learned_level;
		}

	}

	/**
	 * 技能名字以awake id为关键字
	 */
	public static class AwakenNameMap {
		/**
		 * Keyed by awake id as text and filled once in the static block below. Because it is
		 * public, static and mutable, any caller can change its entries for everyone. get returns
		 * null for an id that is not listed.
		 */
		public static HashMap<String, String> nameMap = new HashMap<String, String>();
		// 各英雄觉醒技对应第二个名称
		public static HashMap<String, String> secondNameMap = new HashMap<String, String>();
		static {
			nameMap.put("10016", "弑魂");
			nameMap.put("10017", "狱血魔神");
			nameMap.put("10018", "剑圣");
			nameMap.put("10019", "大暗黑天");
			nameMap.put("10020", "枪神");
			nameMap.put("10021", "大将军");
			nameMap.put("10022", "机械战神");
			nameMap.put("10023", "狂暴者");
			nameMap.put("10024", "武神");
			nameMap.put("10025", "暴风眼");
			nameMap.put("10026", "百花缭乱");
			nameMap.put("10027", "毒王");
			nameMap.put("10028", "月之女皇");
			nameMap.put("10029", "贝亚娜斗神");
			nameMap.put("10030", "大魔导师");
			nameMap.put("10031", "魔术师");
			nameMap.put("10032", "神之手");
			nameMap.put("10033", "龙斗士");
			nameMap.put("10034", "天启者");
			nameMap.put("10035", "末日审判者");
			nameMap.put("10036", "银月");
			nameMap.put("10037", "灵魂收割者");
			nameMap.put("10059", "梦魇");
			nameMap.put("10038", "沾血蔷薇");
			nameMap.put("10039", "战争女神");
			nameMap.put("10040", "机械之心");
			nameMap.put("10041", "重炮掌控者");
			nameMap.put("10042", "冰冻之心");
			nameMap.put("10043", "魔皇");
			nameMap.put("10044", "极武皇");
			nameMap.put("10045", "宗师");
			nameMap.put("10046", "念皇");
			nameMap.put("10047", "暗街之王");
			nameMap.put("10051", "剑宗");
			nameMap.put("10052", "剑魔");
			nameMap.put("10053", "剑豪");
			nameMap.put("10054", "暗帝");
			nameMap.put("10056", "精灵骑士");
			nameMap.put("10057", "混沌魔灵");
			nameMap.put("10058", "忍者");
			nameMap.put("10061", "无双之魂");
			nameMap.put("10062", "战魂");

			// ------------详细觉醒技名称-------------------
			secondNameMap.put("10016", "黑暗君主"); // 弑魂
			secondNameMap.put("10017", "帝血弑天");// 狱血魔神
			secondNameMap.put("10018", "剑神");// 剑圣
			secondNameMap.put("10019", "天帝");// 大暗黑天
			secondNameMap.put("10020", "掠天之翼");// 枪神
			secondNameMap.put("10021", "战场统治者");// 大将军
			secondNameMap.put("10022", "机械元首");// 机械战神
			secondNameMap.put("10023", "毁灭者");// 狂暴者
			secondNameMap.put("10024", "极武圣");// 武神
			secondNameMap.put("10025", "暴风女皇");// 暴风眼
			secondNameMap.put("10026", "念帝");// 百花缭乱
			secondNameMap.put("10027", "毒神绝");// 毒王
			secondNameMap.put("10028", "月蚀");// 月之女皇
			secondNameMap.put("10029", "伊斯塔战灵");// 贝亚娜斗神
			secondNameMap.put("10030", "元素圣灵");// 大魔导师
			secondNameMap.put("10031", "古灵精怪");// 魔术师
			secondNameMap.put("10056", "星辰之光");// 精灵骑士
			secondNameMap.put("10057", "黑魔后");// 混沌魔灵
			secondNameMap.put("10058", "不知火");// 忍者

			secondNameMap.put("10032", "正义仲裁者");// 神之手
			secondNameMap.put("10033", "真龙星君");// 龙斗士
			secondNameMap.put("10034", "神思者");// 天启者
			secondNameMap.put("10035", "永生者");// 末日审判者
			secondNameMap.put("10039", "芙蕾雅");// 战争女神
			secondNameMap.put("10040", "机械之灵");// 机械之心
			secondNameMap.put("10038", "绯红玫瑰");// 沾血蔷薇
			secondNameMap.put("10041", "风暴骑兵");// 重炮掌控者
			secondNameMap.put("10036", "月影星劫");// 银月
			secondNameMap.put("10037", "亡魂主宰");// 灵魂收割者
			secondNameMap.put("10059", "幽冥");// 梦魇
			secondNameMap.put("10042", "刹那永恒");// 冰冻之心
			secondNameMap.put("10043", "湮灭之瞳");// 魔皇
			secondNameMap.put("10061", "圣武枪魂");// 无双之魂
			secondNameMap.put("10062", "不灭战神");// 战魂
			secondNameMap.put("10051", "剑皇");// 剑宗
			secondNameMap.put("10052", "弑神者");// 剑魔
			secondNameMap.put("10053", "剑帝");// 剑豪
			secondNameMap.put("10054", "裁决女神");// 暗帝
			secondNameMap.put("10056", "大地女神");// 精灵骑士
			secondNameMap.put("10057", "黑曜神");// 混沌魔灵
		}
	}

	/**
	 * Maps each SkillType constant to its short Chinese label. Switching on a null skillType
	 * throws NullPointerException before any case runs.
	 */
	public static String getSkillTypeName(SkillType skillType) {

		// Starts empty, so a SkillType constant with no case below would yield an empty string.
		String typeName = "";
		switch (skillType) {
			case common:
				typeName = "普通";
				break;
			case change:
				typeName = "转职";
				break;
			case general:
				typeName = "通用";
				break;
			case special:
				typeName = "特性";
				break;
			case personality:
				typeName = "个性";
				break;
			case steal:
				typeName = "偷学";
				break;
		}
		return typeName;
	}

	/**
	 * Reads a premise such as 22(2),12(3) into {"22"=2, "12"=3}. It splits on commas, then splits
	 * each part at the opening parenthesis. The text before it becomes the key, and the rest,
	 * minus its last character, becomes the level. A null or empty premise gives an empty map.
	 */
	public static HashMap<String, Integer> parsePremise(String premise) {
		HashMap<String, Integer> array = new HashMap<String, Integer>();
		if (premise != null) {
			try {
				String[] premises = premise.split(",");
				for (int i = 0; i < premises.length; i++) {
					// A part with no opening parenthesis splits into one piece and is skipped. A
					// part like 22(2)(3) still reads 2 from its second piece. Keys are not
					// trimmed, so a space after a comma stays in the key.
					String[] skillInfo = premises[i].split("\\(");
					if (skillInfo != null && skillInfo.length >= 2) {
						// The last character, expected to be the closing parenthesis, is cut off
						// before parsing. An id that repeats keeps the level from its last
						// occurrence.
						array.put(skillInfo[0], Integer.valueOf(skillInfo[1].substring(0, skillInfo[1].length() - 1)));
					}

				}
			} catch (Exception e) {
				// A level that is not a number, as in 22() or 22(x), throws NumberFormatException.
				// It is printed, the remaining parts are skipped, and entries read before it are
				// kept.
				e.printStackTrace();
			}

		}
		// Never null; when nothing can be read, the caller gets an empty map.
		return array;
	}

}
