package access

/**
 * アクセス元を表す情報を格納するクラス
 */
class AccessFrom(val accessFrom: String) : Ppv
