package app.velvoria.hookup.basic.config;

/**
 * 管理全局配置
 */
public interface GlobConfig {


	/**
	 * Type and status codes share values 1 and 2, so a bare int needs its set known.
	 */
	int RELATIONSHIP_TYPE_SINGLE = 1; //独立单身用户
	int RELATIONSHIP_TYPE_MATCH_ORG = 2; //60到70系列，一律为 1不可操作 2正配对，3副配对
	int RELATIONSHIP_TYPE_MATCH = 13; //60到70系列，一律为 1不可操作 2正配对，3副配对
	int RELATIONSHIP_TYPE_DISMISS = 62; //60到70系列解散过的用户，可以重新添加（dismiss）字段本地化把他屏蔽掉
	int RELATIONSHIP_STATUS_ORIGIN = 0; //60到70系列，添加配对关系 0=刚添加配对
	int RELATIONSHIP_STATUS_REQUESTED = 1; //60到70系列，添加配对关系 1已发出配对申请(Requested)
	int RELATIONSHIP_STATUS_MATCH = 2; //60到70系列，添加配对关系 2已经是配对状态(Matched)
}
