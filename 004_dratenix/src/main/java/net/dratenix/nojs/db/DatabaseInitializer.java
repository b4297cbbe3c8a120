/*
 * Brings a database up to the tables, roles and group the program expects, and can run on every
 * start. Each table is created only if absent, and each role or group row is inserted only if no
 * row of that name exists. It opens its own persistence manager from the given settings rather
 * than the shared one.
 */
package net.dratenix.nojs.db;

import java.util.UUID;

import net.dratenix.configure.AppConfiguration;

/** Creates the tables the code reads and writes, when missing, and the roles and group it names. */
public class DatabaseInitializer {

	/**
	 * Ids are text up to 64 characters, wide enough for the UUID strings written below; no foreign
	 * keys tie the tables, so their order here does not matter.
	 */
	private static final String[] SCHEMA = {
			"create table if not exists shp_user (id varchar(64) primary key, name varchar(255), surname varchar(255),"
					+ " email varchar(255), nickname varchar(255) unique, password varchar(512), challenge varchar(64))",
			"create table if not exists shp_role (id varchar(64) primary key, name varchar(255) unique, description varchar(1024))",
			"create table if not exists shp_usergroup (id varchar(64) primary key, name varchar(255) unique, description varchar(1024))",
			"create table if not exists shp_account (id varchar(64) primary key, id_user varchar(64), id_usergroup varchar(64),"
					+ " id_role varchar(64), active int default 0, tok varchar(255) unique, challenge varchar(64))",
			"create table if not exists shp_session (id varchar(255) primary key, id_account varchar(64), created timestamp)",
			"create table if not exists tel_request (id bigint auto_increment primary key, logday varchar(10), ts timestamp,"
					+ " host varchar(255), method varchar(16), path varchar(2048), agent varchar(1024))",
			"create table if not exists tel_daily (logday varchar(10), host varchar(255), path varchar(2048), hits int)",
			"create table if not exists gal_upload (id varchar(64) primary key, filehash varchar(128), filename varchar(1024),"
					+ " id_domain varchar(255), id_owner varchar(64), pubdate varchar(32))",
			"create table if not exists joc_content (id varchar(64) primary key, code varchar(255) not null, topic varchar(255) not null,"
					+ " domain varchar(255) not null, title varchar(1024) not null, content varchar(1000000) not null, pubdate bigint, id_owner varchar(64))",
			"create table if not exists joc_keyword (keyword varchar(255), id_content varchar(64))",
			"create table if not exists crm_survey (id varchar(64) primary key, name varchar(255) unique, description varchar(4096))",
			"create table if not exists crm_survey_question (id varchar(64) primary key, id_survey varchar(64), question_n int, content varchar(4096))",
			"create table if not exists crm_survey_option (id varchar(64) primary key, id_survey varchar(64), id_question varchar(64),"
					+ " option_key varchar(255), option_value varchar(1024))",
			"create table if not exists crm_survey_answer (id varchar(64) primary key, id_survey varchar(64), id_question varchar(64),"
					+ " option_key varchar(255), id_correlation varchar(64), pubdate bigint)",
			"create table if not exists crm_prospect (id varchar(64) primary key, domain varchar(255), id_survey varchar(64),"
					+ " id_correlation varchar(64), answers varchar(8192), pubdate bigint)",
	};

	/**
	 * Each row holds the target table, then the name, then the description; the names are the ones
	 * other code looks up, such as role-mailing-list.
	 */
	private static final String[][] ROLES_AND_GROUPS = {
			{ "shp_role", "role-self-provisioning", "may use the API and its own content" },
			{ "shp_role", "role-mailing-list", "receives the newsletter" },
			{ "shp_usergroup", "localhost", "the open group of every web account" },
	};

	/**
	 * Every statement goes through update, including the create statements, which return no row
	 * count worth reading.
	 */
	private final BackendPersistenceManager pm;

	public DatabaseInitializer(AppConfiguration configuration) {
		this.pm = new BackendPersistenceManager(configuration);
	}

	/**
	 * Statements run one at a time in array order; a failing one throws IllegalStateException and
	 * stops those after it.
	 */
	public void initializeSchema() {
		for (String statement : SCHEMA) {
			pm.update(statement);
		}
		for (String[] row : ROLES_AND_GROUPS) {
			// The name is bound twice, as the inserted value and in the existence check. On a
			// second run, for example, the select finds localhost already in shp_usergroup and
			// inserts nothing, so the freshly made UUID goes unused.
			pm.update("insert into " + row[0] + " (id, name, description) select ?, ?, ? where not exists (select 1 from "
					+ row[0] + " where name = ?)", UUID.randomUUID().toString(), row[1], row[2], row[1]);
		}
	}
}
