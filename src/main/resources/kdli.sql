-- Схема БД вложений (kdli.h2.db): тела прикрепленных документов, на которые указывают строки ATTACH_DOCS
CREATE TABLE ATTACH_BODY (IDATTACH UUID PRIMARY KEY, BODY BLOB);
