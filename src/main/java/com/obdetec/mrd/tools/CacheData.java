/*
 * Supplies fixed JSON text for home-page activity entries, top banners and a goods list, all from
 * one shared instance, with no network access, disk reads or stored state. Callers get the
 * instance through getInstance and then call any of the three getters, each of which returns a
 * string literal. The results are an array of four activity entries, an array of three banner
 * entries, and an object holding a twenty-item goods list with a page size. The instance has no
 * fields, so the getters can be called in any order, from any thread and any number of times, and
 * each call gives identical text. Parsing the JSON, and deciding what to show, is left entirely to
 * callers.
 */
package com.obdetec.mrd.tools;

/**
 * Serves only as a holder for the three JSON getters reached through the shared instance; no
 * method here reads or writes a field, so nothing a caller does can change what a later call
 * returns.
 */
public class CacheData {

    /**
     * Created eagerly when the class is initialized. Java runs class initialization once and makes
     * its result visible to every thread, so getInstance needs no locking and can never return
     * null.
     */
    private static CacheData cacheData = new CacheData();

    /**
     * Returns the instance built at class initialization, so every call gives the same reference
     * and no check or lazy creation happens here.
     */
    public static CacheData getInstance() {

        return cacheData;
    }

    /**
     * Returns a JSON array of four activity objects, each with a numeric id, a title string, an
     * icon URL, a channel_type number and a channel_sub string. The ids run 1 to 4 in array order.
     * channel_type alone does not tell entries apart: ids 2 and 4 both carry channel_type 1 and
     * differ only in channel_sub, goods versus limited. Any caller that routes on these fields
     * must therefore read both of them.
     */
    public String getHomeActive() {
        // Each backslash pair in the Java source becomes one backslash in the text, so every icon
        // URL contains the sequence \/ between path parts. JSON defines \/ as an escaped slash, so
        // a JSON parser yields ordinary slashes, but code that searches or displays the raw string
        // without parsing it will see the backslashes. The tabs and newlines all fall between JSON
        // tokens, so they parse as plain whitespace and can be removed without changing the
        // result.
        String str="[\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"id\":1,\n" +
                "\t\t\t\t\"title\":\"1.9包邮\",\n" +
                "\t\t\t\t\"icon\":\"https:\\/\\/api.shopserver.example\\/static\\/upload\\/5f6f4e91c7648f64\\/7eef7e73de528d3a.png\",\n" +
                "\t\t\t\t\"channel_type\":0,\n" +
                "\t\t\t\t\"channel_sub\":\"goods\"\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"id\":2,\n" +
                "\t\t\t\t\"title\":\"今日爆款\",\n" +
                "\t\t\t\t\"icon\":\"https:\\/\\/api.shopserver.example\\/static\\/upload\\/a0a87334676df291\\/6354a78b3af29562.png\",\n" +
                "\t\t\t\t\"channel_type\":1,\n" +
                "\t\t\t\t\"channel_sub\":\"goods\"\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"id\":3,\n" +
                "\t\t\t\t\"title\":\"品牌清仓\",\n" +
                "\t\t\t\t\"icon\":\"https:\\/\\/api.shopserver.example\\/static\\/upload\\/580ee038aa57e452\\/707634f262e69021.png\",\n" +
                "\t\t\t\t\"channel_type\":2,\n" +
                "\t\t\t\t\"channel_sub\":\"goods\"\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"id\":4,\n" +
                "\t\t\t\t\"title\":\"限时秒杀\",\n" +
                "\t\t\t\t\"icon\":\"https:\\/\\/api.shopserver.example\\/static\\/upload\\/c61ab79f8c719f84\\/210798617764b707.png\",\n" +
                "\t\t\t\t\"channel_type\":1,\n" +
                "\t\t\t\t\"channel_sub\":\"limited\"\n" +
                "\t\t\t}\n" +
                "\t\t]";
        // The whole right-hand side of str is made only of string literals joined by +, so under
        // Java's constant-expression rules it is one interned String. Each call therefore returns
        // that same object instead of building new text, and the local variable adds nothing
        // beyond naming it.
        return str;
    }

    /**
     * Returns a JSON array of three banner objects, each with img, url and title keys, in the same
     * order a caller receives them after parsing. The url value is an empty string in all three
     * entries, so any caller that acts on url must accept empty text there rather than expect a
     * link.
     */
    public String getHomeTopad() {
        // The img values use the same \/ escaping as the activity icons, so they need a JSON
        // parser to come out with plain slashes. The titles of the second and third entries are
        // the quoted digit strings "1" and "2". They parse as strings, not numbers, so a caller
        // that compares them with integers has to convert them first.
        String str="[{\n" +
                "\t\t\t\"img\":\"http:\\/\\/t16img.yangkeduo.com\\/pdd_oms\\/2019-01-03\\/fc3df066480327d9f9893d333c32790c.jpg\",\n" +
                "\t\t\t\"url\":\"\",\n" +
                "\t\t\t\"title\":\"头部推广\"\n" +
                "\t\t},\n" +
                "\t\t{\n" +
                "\t\t\t\"img\":\"http:\\/\\/t16img.yangkeduo.com\\/pdd_oms\\/2019-01-02\\/3118601220561351e7f2d1b2d6735171.jpg\",\n" +
                "\t\t\t\"url\":\"\",\n" +
                "\t\t\t\"title\":\"1\"\n" +
                "\t\t},\n" +
                "\t\t{\n" +
                "\t\t\t\"img\":\"http:\\/\\/t16img.yangkeduo.com\\/pdd_oms\\/2019-01-01\\/4685876bdd427877d66811a452d3f458.jpg\",\n" +
                "\t\t\t\"url\":\"\",\n" +
                "\t\t\t\"title\":\"2\"\n" +
                "\t\t}]";
        // Like the activity getter, this returns a constant-expression literal, so repeated calls
        // share one String and cost nothing beyond the method call.
        return str;
    }

    /**
     * Returns a JSON object, not an array: the goods sit under the list key, with a pagesize
     * number beside it, so a caller must open the object and read list before iterating. Each item
     * has goods_name, goods_id, goods_thumbnail_url and the integer fields min_group_price,
     * min_normal_price, coupon_discount, sold_quantity, coupon_remain_quantity, promotion_rate and
     * promotion_price. The method takes no page or offset argument, so every call yields the same
     * single page whatever the caller was trying to load.
     */
    public String getShopMallListData() {
        // The list holds exactly 20 items, which matches the pagesize value of 20 at the end, so a
        // caller that treats a full page as a sign of more data will see a full page on every
        // call. Several goods_id values go beyond the Java int range, whose maximum is 2147483647.
        // For example, 3703488430 in the first item and 5788121031 in the fourth are too large, so
        // a caller mapping goods_id into Java must use long, or parsing will fail or overflow. The
        // other numeric fields in all twenty items are small enough for int. The largest is
        // sold_quantity 1008853, and every promotion_rate is either 200 or 300. The lines that
        // hold only tabs just after the opening bracket and just before the closing one are
        // whitespace, so they do not affect parsing. As in the other getters, the \/ sequences in
        // the thumbnail URLs turn into plain slashes only once the text goes through a JSON
        // parser.
        return "{\n" +
                "\t\t\"list\":[\n" +
                "\t\t\t\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【达芙妮旗下童鞋】女童鞋儿童鞋公主风演出鞋系带黑色休闲小皮鞋\",\n" +
                "\t\t\t\t\"min_group_price\": 4900,\n" +
                "\t\t\t\t\"min_normal_price\": 7100,\n" +
                "\t\t\t\t\"coupon_discount\": 2000,\n" +
                "\t\t\t\t\"sold_quantity\": 156,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 46000,\n" +
                "\t\t\t\t\"goods_id\": 3703488430,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2018-10-27\\/c705d63d4e45cb0ca9fe16553d09ae6f.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 464\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【达芙妮旗下童鞋】冬季女童鞋保暖加厚雪地靴方便套脚女童棉鞋\",\n" +
                "\t\t\t\t\"min_group_price\": 6900,\n" +
                "\t\t\t\t\"min_normal_price\": 7900,\n" +
                "\t\t\t\t\"coupon_discount\": 3500,\n" +
                "\t\t\t\t\"sold_quantity\": 152,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 49000,\n" +
                "\t\t\t\t\"goods_id\": 3703491149,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-25\\/07975613b02e6a7af848d579df266b13.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 544\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【好吃不上火】四川丑橘不知火丑桔新鲜水果柑橘桔子橘子2\\/5\\/10斤\",\n" +
                "\t\t\t\t\"min_group_price\": 1024,\n" +
                "\t\t\t\t\"min_normal_price\": 1380,\n" +
                "\t\t\t\t\"coupon_discount\": 300,\n" +
                "\t\t\t\t\"sold_quantity\": 72437,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 45000,\n" +
                "\t\t\t\t\"goods_id\": 2437110,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-09\\/66f4104c36b5cf2cda3341d51f7dcdc3.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 116\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【六胜肽抗皱紧致】面部保湿滋养精华液玻尿酸美白补水原液去皱纹\",\n" +
                "\t\t\t\t\"min_group_price\": 2790,\n" +
                "\t\t\t\t\"min_normal_price\": 3990,\n" +
                "\t\t\t\t\"coupon_discount\": 300,\n" +
                "\t\t\t\t\"sold_quantity\": 309,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 48000,\n" +
                "\t\t\t\t\"goods_id\": 5788121031,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-24\\/4c74c6ea1c955400b6dd84fe71686efc.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 399\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【不再怕手脚干裂】马油干裂膏脚跟皲裂手足裂膏防裂霜珊瑚海\",\n" +
                "\t\t\t\t\"min_group_price\": 1790,\n" +
                "\t\t\t\t\"min_normal_price\": 5800,\n" +
                "\t\t\t\t\"coupon_discount\": 200,\n" +
                "\t\t\t\t\"sold_quantity\": 1625,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 34000,\n" +
                "\t\t\t\t\"goods_id\": 4458342933,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2018-12-04\\/1254110560bce32e2e406886a355397b.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 255\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【5斤装超优惠】越南玉芒新鲜水果青芒当季芒果单果200g以上\",\n" +
                "\t\t\t\t\"min_group_price\": 1650,\n" +
                "\t\t\t\t\"min_normal_price\": 1790,\n" +
                "\t\t\t\t\"coupon_discount\": 300,\n" +
                "\t\t\t\t\"sold_quantity\": 173026,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 5000,\n" +
                "\t\t\t\t\"goods_id\": 4161223815,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-02\\/79c73d0a17c23aabade0ecb56e346ec9.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 216\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"1kg冲55杯【爆卖100万】奶茶粉袋装批发1kg-500g沪豫佳非香飘优乐\",\n" +
                "\t\t\t\t\"min_group_price\": 980,\n" +
                "\t\t\t\t\"min_normal_price\": 3199,\n" +
                "\t\t\t\t\"coupon_discount\": 200,\n" +
                "\t\t\t\t\"sold_quantity\": 1008853,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 5000,\n" +
                "\t\t\t\t\"goods_id\": 194216296,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2018-08-31\\/99f914443d56f581d013c1733137d67c.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 300,\n" +
                "\t\t\t\t\"promotion_price\": 188\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"血橙5斤血橙新鲜水果正宗红肉脐橙当季现摘现发中华红心橙雪橙\",\n" +
                "\t\t\t\t\"min_group_price\": 1490,\n" +
                "\t\t\t\t\"min_normal_price\": 1690,\n" +
                "\t\t\t\t\"coupon_discount\": 500,\n" +
                "\t\t\t\t\"sold_quantity\": 4977,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 49000,\n" +
                "\t\t\t\t\"goods_id\": 5621309911,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-17\\/9e3f8f151e37e822576041595c6d65f3.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 159\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"致奇正品老生姜洗发水男女防脱发育发去油控油套装老姜王发廊专用\",\n" +
                "\t\t\t\t\"min_group_price\": 1680,\n" +
                "\t\t\t\t\"min_normal_price\": 3600,\n" +
                "\t\t\t\t\"coupon_discount\": 300,\n" +
                "\t\t\t\t\"sold_quantity\": 568,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 42000,\n" +
                "\t\t\t\t\"goods_id\": 4749743745,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2018-12-06\\/14d66de9f1cf581ccf01ccde44f0458a.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 300,\n" +
                "\t\t\t\t\"promotion_price\": 332\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【碎发整理神器】头发毛燥定型碎发膏 防静电毛发固定小孩可用\",\n" +
                "\t\t\t\t\"min_group_price\": 1690,\n" +
                "\t\t\t\t\"min_normal_price\": 6600,\n" +
                "\t\t\t\t\"coupon_discount\": 200,\n" +
                "\t\t\t\t\"sold_quantity\": 127,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 47000,\n" +
                "\t\t\t\t\"goods_id\": 5788056678,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-24\\/51c2bbfc5a1986396858cae748b7790e.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 239\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"双头菱形画眉笔【送眉卡眉刀】防水防汗持久不脱色女雾眉粉初学者\",\n" +
                "\t\t\t\t\"min_group_price\": 379,\n" +
                "\t\t\t\t\"min_normal_price\": 580,\n" +
                "\t\t\t\t\"coupon_discount\": 100,\n" +
                "\t\t\t\t\"sold_quantity\": 16001,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 600,\n" +
                "\t\t\t\t\"goods_id\": 5488842039,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-07\\/9e57eca253fabcfd5ef7bb6dc2cc8c59.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 300,\n" +
                "\t\t\t\t\"promotion_price\": 67\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【快速止痒】特效止痒膏私痒霜私处肛门阴囊外阴等皮肤瘙痒百草膏\",\n" +
                "\t\t\t\t\"min_group_price\": 2990,\n" +
                "\t\t\t\t\"min_normal_price\": 5000,\n" +
                "\t\t\t\t\"coupon_discount\": 1000,\n" +
                "\t\t\t\t\"sold_quantity\": 2440,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 29000,\n" +
                "\t\t\t\t\"goods_id\": 2140728800,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/t08img\\/images\\/2018-07-10\\/d942678e2fa89e82bba3560c93212866.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 300,\n" +
                "\t\t\t\t\"promotion_price\": 478\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【亏报5瓶】抗皱原液去皱提拉紧致精华液保湿补水淡化细纹祛皱纹\",\n" +
                "\t\t\t\t\"min_group_price\": 1290,\n" +
                "\t\t\t\t\"min_normal_price\": 1900,\n" +
                "\t\t\t\t\"coupon_discount\": 600,\n" +
                "\t\t\t\t\"sold_quantity\": 1617,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 7000,\n" +
                "\t\t\t\t\"goods_id\": 166169858,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-25\\/181e9a9a5d53dd63a587b3649166f9d2.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 111\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【7天去灰指甲】灰指甲药特效液褪灰指甲药水无疼痛亮甲软甲药膏\",\n" +
                "\t\t\t\t\"min_group_price\": 1190,\n" +
                "\t\t\t\t\"min_normal_price\": 1900,\n" +
                "\t\t\t\t\"coupon_discount\": 400,\n" +
                "\t\t\t\t\"sold_quantity\": 1891,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 7000,\n" +
                "\t\t\t\t\"goods_id\": 2840124798,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-26\\/cfbf624cece0adb56002abf4c69fab4a.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 127\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【无需运动】瘦身懒人睡睡贴得了瘦肚子减大肚子全身顽固型瘦腿\",\n" +
                "\t\t\t\t\"min_group_price\": 990,\n" +
                "\t\t\t\t\"min_normal_price\": 1900,\n" +
                "\t\t\t\t\"coupon_discount\": 500,\n" +
                "\t\t\t\t\"sold_quantity\": 875,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 26000,\n" +
                "\t\t\t\t\"goods_id\": 1346151754,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-25\\/43ccddc805ad6f38c17ddbfed0b6c766.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 79\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【疯狂促销】10\\/20\\/30\\/40支新款竹炭牙刷 软毛牙刷 成人家用牙刷\",\n" +
                "\t\t\t\t\"min_group_price\": 2890,\n" +
                "\t\t\t\t\"min_normal_price\": 3090,\n" +
                "\t\t\t\t\"coupon_discount\": 2000,\n" +
                "\t\t\t\t\"sold_quantity\": 107950,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 31000,\n" +
                "\t\t\t\t\"goods_id\": 3785330482,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2018-10-30\\/6da05f265cfa9199ed1a7219b200f8b8.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 300,\n" +
                "\t\t\t\t\"promotion_price\": 214\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"老花镜防蓝光超轻钻石切边高清女老花镜眼镜抗疲劳男老花镜防辐射\",\n" +
                "\t\t\t\t\"min_group_price\": 1390,\n" +
                "\t\t\t\t\"min_normal_price\": 1490,\n" +
                "\t\t\t\t\"coupon_discount\": 500,\n" +
                "\t\t\t\t\"sold_quantity\": 2250,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 3000,\n" +
                "\t\t\t\t\"goods_id\": 5677280195,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-15\\/e12370bcaef3042cf49f98698dc36470.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 300,\n" +
                "\t\t\t\t\"promotion_price\": 214\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"何首乌洗发水黑发养发液纯天然植物白发变黑发改善白发坚固发根\",\n" +
                "\t\t\t\t\"min_group_price\": 2990,\n" +
                "\t\t\t\t\"min_normal_price\": 3990,\n" +
                "\t\t\t\t\"coupon_discount\": 300,\n" +
                "\t\t\t\t\"sold_quantity\": 2367,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 30000,\n" +
                "\t\t\t\t\"goods_id\": 4726347652,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2018-12-05\\/0f5072ac50c765f8d1f86ff06db30676.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 300,\n" +
                "\t\t\t\t\"promotion_price\": 646\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【5天排毒祛湿气 改善睡眠亚健康】老北京足贴艾草养生艾叶脚足贴\",\n" +
                "\t\t\t\t\"min_group_price\": 1290,\n" +
                "\t\t\t\t\"min_normal_price\": 1900,\n" +
                "\t\t\t\t\"coupon_discount\": 600,\n" +
                "\t\t\t\t\"sold_quantity\": 1732,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 42000,\n" +
                "\t\t\t\t\"goods_id\": 126829325,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-23\\/013d758632ea01f1b1ed283454b2dfac.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 111\n" +
                "\t\t\t},\n" +
                "\t\t\t{\n" +
                "\t\t\t\t\"goods_name\": \"【保暖加绒】冬季百搭女棉鞋加绒加厚防滑休闲运动鞋学生休闲女鞋\",\n" +
                "\t\t\t\t\"min_group_price\": 3990,\n" +
                "\t\t\t\t\"min_normal_price\": 4600,\n" +
                "\t\t\t\t\"coupon_discount\": 2000,\n" +
                "\t\t\t\t\"sold_quantity\": 13496,\n" +
                "\t\t\t\t\"coupon_remain_quantity\": 6000,\n" +
                "\t\t\t\t\"goods_id\": 5530301596,\n" +
                "\t\t\t\t\"goods_thumbnail_url\": \"https:\\/\\/t00img.yangkeduo.com\\/goods\\/images\\/2019-01-09\\/81843a3313557aed68591c86c138a6b0.jpeg\",\n" +
                "\t\t\t\t\"promotion_rate\": 200,\n" +
                "\t\t\t\t\"promotion_price\": 319\n" +
                "\t\t\t}\n" +
                "\t\t\t\n" +
                "\t\t],\n" +
                "\t\t\"pagesize\": 20\n" +
                "\t}";
    }
}
