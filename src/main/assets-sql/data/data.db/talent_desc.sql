-- Talent skill descriptions for the talent simulator's long-press popup.
CREATE TABLE talent_desc (id INTEGER PRIMARY KEY, name TEXT, level TEXT, role_id_zz TEXT, ctrl_desc TEXT, skill_desc TEXT, property TEXT);
INSERT INTO talent_desc VALUES (1, '上挑', '1', '10016', '按键：Z', '向上挑起敌人。', '攻击力：120%');
INSERT INTO talent_desc VALUES (2, '上挑', '2', '10016', '按键：Z', '向上挑起敌人。', '攻击力：135%');
INSERT INTO talent_desc VALUES (3, '鬼斩', '1', '10016', '', '向前突进并斩击敌人。', '攻击力：300%');
INSERT INTO talent_desc VALUES (4, '物理暴击', '1', '0', '', '提高物理暴击率。', '物理暴击率：+1%');
