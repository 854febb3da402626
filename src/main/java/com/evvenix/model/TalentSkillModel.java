/*
 * Describes the talent-skill catalogue returned inside the shared base response. It holds a list
 * of Skill records and a SkillType enum, with a switch that maps each enum constant to its Chinese
 * display label. HeroSkill copies a Skill and adds the level the user has learned. parsePremise
 * turns premise text of the form name(level) into a name-to-level map. AwakenNameMap holds two
 * static lookup tables from id strings to awakening titles, filled by static initializers when
 * that class is first initialised.
 */
package com.evvenix.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TalentSkillModel extends BaseModel {
	private ArrayList<Skill> data;
	

	public ArrayList<Skill> getData() {
		return data;
	}


	public void setData(ArrayList<Skill> data) {
		this.data = data;
	}

	/**
	 * Declaration order fixes ordinal() and values(), so inserting a constant in the middle shifts
	 * every later ordinal.
	 */
	public static enum SkillType{
		common,//普通
		change,//转职
		general,//通用
		special,//特性
		personality,//个性
		steal//偷学
	};
	
	/**
	 * A null type makes the switch throw NullPointerException before any case runs. Every current
	 * constant has a case, so "" comes back only for a constant added without one.
	 */
	public static String getSkillTypeName(SkillType type){
		String typeName = "";
		switch (type) {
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
			typeName="个性";
			break;
		// Last case, so the missing break cannot fall through into anything.
		case steal:
			typeName = "偷学";
			
		}
		return typeName;
	}


	public static class Skill{
		private int id;
		private String role_id_cs;
		private String role_id_zz;
		private String name;
		private int row;
		private int column;
		private String type_name;
		/**
		 * Defaults to "" so parsePremise on a fresh Skill's premise yields an empty map;
		 * setPremise can still store null, which parsePremise also turns into an empty map.
		 */
		private String premise = "";
		private int consumption;
		private int role_level_inc;//使用等级
		private int role_min_level;
		private int skill_max_level;
		private String pic;
		private String pic_url;
		private int skill_default_level;//初始熟练等级
		private int skill_proficient;
		private String awake;
		private String talent_gif;
		/**
		 * Shown by toString through Arrays.toString, which prints a null array as "null".
		 */
		private int[] consumptionArray;
		
		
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


		/**
		 * Keeps the caller's array itself, so later changes to that array show through
		 * getConsumptionArray.
		 */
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
			return "Skill [id=" + id + ", role_id_cs=" + role_id_cs
					+ ", role_id_zz=" + role_id_zz + ", name=" + name
					+ ", row=" + row + ", column=" + column + ", type_name="
					+ type_name + ", premise=" + premise + ", consumption="
					+ consumption + ", role_level_inc=" + role_level_inc
					+ ", role_min_level=" + role_min_level
					+ ", skill_max_level=" + skill_max_level + ", pic=" + pic
					+ ", pic_url=" + pic_url + ", skill_default_level="
					+ skill_default_level + ", skill_proficient="
					+ skill_proficient + ", awake=" + awake
					+ ", consumptionArray=" + Arrays.toString(consumptionArray)
					+ ", talent_gif=" + talent_gif + "]";
		}
	}
	
	/**
	 * 英雄技能界面使用的布局类技能
	 */
	public static class HeroSkill extends Skill{
		/**
		 * Starts at 0 for every copy, since the source Skill has no such value; callers set the
		 * learned level separately.
		 */
		private int skill_learned_level = 0;
		
		/**
		 * Copies field by field through the setters, sharing the source's string references.
		 * consumptionArray has no copy step, so it stays null here whatever the source held. A
		 * null skill throws NullPointerException at the first getter.
		 */
		public HeroSkill (Skill skill){
			this.setId(skill.getId());
			this.setRole_id_cs(skill.getRole_id_cs());
			this.setRole_id_zz(skill.getRole_id_zz());
			this.setName(skill.getName());
			this.setRow(skill.getRow());
			this.setColumn(skill.getColumn());
			this.setType_name(skill.getType_name());
			this.setPic(skill.getPic());
			this.setPic_url(skill.getPic_url());
			this.setPremise(skill.getPremise());
			this.setConsumption(skill.getConsumption());
			this.setRole_level_inc(skill.getRole_level_inc());
			this.setRole_min_level(skill.getRole_min_level());
			this.setSkill_max_level(skill.getSkill_max_level());
			this.setSkill_default_level(skill.getSkill_default_level());
			this.setAwake(skill.getAwake());
			this.setSkill_proficient(skill.getSkill_proficient());
			this.setTalent_gif(skill.getTalent_gif());
		}

		public int getSkill_learned_level() {
			return skill_learned_level;
		}

		public void setSkill_learned_level(int skill_learned_level) {
			this.skill_learned_level = skill_learned_level;
		}
		
	}
	
	/**
	 * 把形如 "名称(等级),名称(等级)" 的前提解析为 HashMap
	 */
	public static HashMap<String, Integer> parsePremise(String premise) {
		// Always returns a new map, never null; null or unparsable input gives an empty or partial
		// map.
		HashMap<String, Integer> premise_map = new HashMap<>();
		if (premise != null) {
			String[] pre = null;
			try {
				// Example: "A(3),B(5)" splits into "A(3)" and "B(5)".
				pre = premise.split(",");
				for (int i = 0; i < pre.length; i++) {
					// Splitting "A(3)" on a literal open parenthesis gives "A" and "3)". A piece
					// without one, including an empty premise, gives a single element and is
					// skipped.
					String[] temp = pre[i].split("\\(");
					if ((temp == null)||(temp.length < 2)) {
						continue;
					}
					// Drops the last character, the closing parenthesis in well-formed input, so
					// "3)" becomes 3 and the example yields {A=3, B=5}. A repeated name keeps its
					// last level, and spaces around a name stay part of the key.
					premise_map.put(temp[0],
							Integer.valueOf(temp[1].substring(0, temp[1].length() - 1)));
				}
			} catch (Exception e) {
				// A non-numeric level such as "A(x)" throws NumberFormatException. Parsing stops
				// at that piece, but entries already put are kept and returned.
				e.printStackTrace();
			}
		}
		return premise_map;
	}

	/**
	 * 觉醒排序配置
	 * 
	 */
	public static class AwakenNameMap {
		/**
		 * Public, mutable and static, so any caller can change entries for the whole process; get
		 * returns null for ids not listed.
		 */
		public static HashMap<String, String> nameMap = new HashMap<String, String>();
		/**
		 * Holds second titles for fewer ids than nameMap. Every key here also appears in nameMap,
		 * so a missing entry here does not mean the id is absent there.
		 */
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
			nameMap.put("10038", "沾血蔷薇");
			nameMap.put("10039", "战争女神");
			nameMap.put("10040", "机械之心");
			nameMap.put("10041", "重炮掌控者");
			nameMap.put("10042", "冰冻之心");
			nameMap.put("10043", "魔皇");
			nameMap.put("10044", "武极");
			nameMap.put("10045", "风林火山");
			nameMap.put("10046", "狂虎帝");
			nameMap.put("10047", "千手罗汉");
			nameMap.put("10051", "剑宗");
			nameMap.put("10052", "剑魔");
			nameMap.put("10053", "剑豪");
			nameMap.put("10054", "暗帝");
			nameMap.put("10056", "精灵骑士");
			nameMap.put("10057", "混沌魔灵");
			nameMap.put("10058", "忍者");
		}
		static {
			// Entries are not in numeric order, which makes no difference to HashMap lookups.
			secondNameMap.put("10016", "黑暗君主");
			secondNameMap.put("10017", "帝血弑天");
			secondNameMap.put("10018", "剑神");
			secondNameMap.put("10019", "天帝");
			secondNameMap.put("10020", "掠天之翼");
			secondNameMap.put("10021", "战场统治者");
			secondNameMap.put("10022", "机械元首");
			secondNameMap.put("10023", "毁灭者");
			secondNameMap.put("10024", "极武圣");
			secondNameMap.put("10025", "暴风女皇");
			secondNameMap.put("10026", "念帝");
			secondNameMap.put("10027", "毒神绝");
			secondNameMap.put("10028", "月蚀");
			secondNameMap.put("10029", "伊斯塔战灵");
			secondNameMap.put("10030", "元素圣灵");
			secondNameMap.put("10031", "古灵精怪");
			secondNameMap.put("10056", "星辰之光");
			secondNameMap.put("10057", "黑魔后");
			secondNameMap.put("10058", "毕方之炎");
			secondNameMap.put("10032", "正义仲裁者");
			secondNameMap.put("10033", "真龙星君");
			secondNameMap.put("10034", "神思者");
			secondNameMap.put("10035", "永生者");
			secondNameMap.put("10039", "芙蕾雅");
			secondNameMap.put("10040", "机械之灵");
			secondNameMap.put("10038", "绯红玫瑰");
			secondNameMap.put("10041", "风暴骑兵");
			
		}
	}
}
