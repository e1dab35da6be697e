{
 "status": "SUCCESS",
 "value": [
  {"bookId": 1002, "bookName": "星河旧梦", "author": "白落", "typeName": "科幻", "bookCover": "${BASE}/covers/1002.png", "allInfo": "一艘迷航的飞船，一段被遗忘的记忆。"},
  {"bookId": 1003, "bookName": "青石巷", "author": "许言", "typeName": "都市", "bookCover": "${BASE}/covers/1003.png", "allInfo": "老城的青石巷里，住着一群各怀心事的人。"}
 ],
 "mineBottom": [
  {"type": 1, "title": "青石巷", "imageUrl": "${BASE}/covers/1003.png",
   "book": {"bookId": 1003, "bookName": "青石巷", "author": "许言", "bookCover": "${BASE}/covers/1003.png"}}
 ],
 "malePop": {"type": 1, "title": "山海行记", "imageUrl": "${BASE}/covers/1001.png",
  "book": {"bookId": 1001, "bookName": "山海行记", "author": "林青", "chapterCount": 3, "bookCover": "${BASE}/covers/1001.png"}},
 "femalePop": {"type": 1, "title": "星河旧梦", "imageUrl": "${BASE}/covers/1002.png",
  "book": {"bookId": 1002, "bookName": "星河旧梦", "author": "白落", "chapterCount": 2, "bookCover": "${BASE}/covers/1002.png"}}
}
