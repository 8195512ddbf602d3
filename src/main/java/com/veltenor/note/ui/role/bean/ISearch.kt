package com.veltenor.note.ui.role.bean

//搜索出来条目model
interface ISearch {
}
