-- info/info.db: the news cache that InfoDatabaseHelper reads and writes (version 1)
PRAGMA user_version = 1;
CREATE TABLE infos (infoid TEXT, title TEXT, "desc" TEXT, picurl TEXT, publishtime TEXT, videourl TEXT, subcatid TEXT, cattype TEXT, heroid TEXT, isread TEXT);
CREATE TABLE catas (cataid TEXT, name TEXT, cattype TEXT, roleid TEXT, filter TEXT, filterid TEXT);
CREATE TABLE ads (infoid TEXT, picurl TEXT, type TEXT);
CREATE TABLE videoalbums (catwordid TEXT, catid TEXT, "desc" TEXT, picurl TEXT, name TEXT, lasttime TEXT);
CREATE TABLE cartoonalbums (catwordid TEXT, catid TEXT, "desc" TEXT, picurl TEXT, name TEXT, lasttime TEXT);
CREATE TABLE visit (name TEXT, lasttime TEXT);
CREATE TABLE favs (infoid TEXT, userid TEXT, title TEXT, "desc" TEXT, picurl TEXT, publishtime TEXT, videourl TEXT);
INSERT INTO catas VALUES ('1', '新闻', 'news', NULL, NULL, NULL);
INSERT INTO catas VALUES ('2', '活动', 'news', NULL, NULL, NULL);
INSERT INTO infos VALUES ('101', '新版本上线', '新地下城开放', '', '2024-05-07 10:00', '', '1', 'news', NULL, '0');
INSERT INTO infos VALUES ('102', '维护公告', '周四例行维护', '', '2024-05-06 09:00', '', '1', 'news', NULL, '0');
INSERT INTO visit VALUES ('news', '0');
