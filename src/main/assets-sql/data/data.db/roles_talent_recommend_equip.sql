-- Classes (roles), recommended talent plans and recommended equipment plans.
CREATE TABLE roles (id INTEGER PRIMARY KEY, name TEXT, wakename TEXT, second_wakename TEXT, parent_id INTEGER, pic_l TEXT, pic_m TEXT, pic_list_banner TEXT, csname TEXT, zzname TEXT, type TEXT, attack_type TEXT, weapon TEXT, armor TEXT, attack TEXT, defence TEXT, speed TEXT, distance TEXT, upgrade TEXT, difficult TEXT, pk TEXT, intro TEXT, professionalism TEXT, background TEXT, teacher TEXT, teacher_pic TEXT);
INSERT INTO roles VALUES (10016, '鬼剑士-剑魂', '剑圣', '剑神', 10006, 'l_jh.png', 'm_jh.png', 'l_gjs.png', '鬼剑士', '剑魂', '近战', '物理', '光剑', '轻甲', '4', '3', '4.5', '2', '4', '3', '4', '以剑为武器的近战职业。', '剑魂精通各类武器，攻速极快。', '剑魂追求剑道的极致。', '剑术大师', 't_jh.png');
INSERT INTO roles VALUES (10017, '鬼剑士-狂战士', '狱血魔神', '血狱修罗', 10006, 'l_kz.png', 'm_kz.png', 'l_gjs.png', '鬼剑士', '狂战士', '近战', '物理', '巨剑', '重甲', '4.5', '3.5', '3', '2', '4', '3.5', NULL, '以剑为武器的近战职业。', '狂战士以生命换取强大的力量。', '狂战士的手臂中流淌着鬼神之血。', '血之导师', 't_kz.png');
INSERT INTO roles VALUES (10030, '魔法师-元素师', '大魔导师', '元素爆破师', 10009, 'l_ys.png', 'm_ys.png', 'l_mfs.png', '魔法师', '元素师', '远程', '魔法', '法杖', '布甲', '5', '2', '2.5', '5', '3', '3', '3', '操纵元素的魔法职业。', '元素师擅长火、冰、光、暗四种元素魔法。', '元素师在魔法学院中修炼多年。', '元素导师', 't_ys.png');
INSERT INTO roles VALUES (10031, '魔法师-召唤师', '月之女皇', '月蚀', 10009, 'l_zh.png', 'm_zh.png', 'l_mfs.png', '魔法师', '召唤师', '远程', '魔法', '法杖', '布甲', '3.5', '2', '3', '4', '2', '4', '2.5', '操纵元素的魔法职业。', '召唤师与精灵签订契约并召唤它们作战。', '召唤师能听到精灵的声音。', '契约导师', 't_zh.png');
INSERT INTO roles VALUES (10040, '圣职者-圣骑士', '神之意志', '神思者', 10010, 'l_sq.png', 'm_sq.png', 'l_szz.png', '圣职者', '圣骑士', '近战', '物理', '十字架', '板甲', '3', '5', '2', '2', '3', '2', '3.5', '侍奉神明的职业。', '圣骑士以治愈和祝福守护队友。', '圣骑士在教堂接受了神的洗礼。', '大主教', 't_sq.png');
CREATE TABLE talent (id INTEGER PRIMARY KEY, roleid INTEGER, name TEXT, content TEXT);
INSERT INTO talent VALUES (1, 10016, '剑魂刷图加点', '{"version":8,"roleid":"10016","rolename":"鬼剑士-剑魂","heroLevel":85}');
INSERT INTO talent VALUES (2, 10016, '剑魂决斗加点', '{"version":8,"roleid":"10016","rolename":"鬼剑士-剑魂","heroLevel":85}');
INSERT INTO talent VALUES (3, 10030, '元素师刷图加点', '{"version":8,"roleid":"10030","rolename":"魔法师-元素师","heroLevel":85}');
CREATE TABLE recommend_equip (id INTEGER PRIMARY KEY, roleid INTEGER, name TEXT, content TEXT, pics TEXT, equipIds TEXT, "desc" TEXT);
INSERT INTO recommend_equip VALUES (1, 10016, '剑魂毕业套装', '光剑与轻甲套装', '32060204,96630305', '32060204,96630305', '适合刷图的高攻速配装');
INSERT INTO recommend_equip VALUES (2, 10030, '元素师魔攻套装', '法杖与布甲套装', '51190133,83240033', '51190133,83240033', '提升魔法攻击的配装');
